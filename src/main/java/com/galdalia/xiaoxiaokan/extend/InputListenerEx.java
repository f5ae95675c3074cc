/*
 * Callbacks that ButtonEx makes, passing itself as the actor, on press and on release.
 */
package com.galdalia.xiaoxiaokan.extend;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * ButtonEx 的按下与抬起回调
 */
public interface InputListenerEx {
	void touchDown(Actor actor);

	void touchUp(Actor actor);
}
