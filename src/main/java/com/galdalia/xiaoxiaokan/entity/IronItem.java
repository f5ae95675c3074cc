/*
 * Board item that never falls or shifts, because setFall is overridden to do nothing.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.galdalia.xiaoxiaokan.screen.GameScreen;

public class IronItem extends Item {
	public IronItem(GameScreen screen, ItemKind kind) {
		super(screen, kind);
	}

	/**
	 * 不能被降落
	 */
	@Override
	protected void setFall(int xMoveStep, int yMoveStep) {
	}

}
