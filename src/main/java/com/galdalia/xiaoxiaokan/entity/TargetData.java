/*
 * Holds one level goal as a kind code and a required count, both fixed at construction.
 */
package com.galdalia.xiaoxiaokan.entity;

/**
 * 关卡目标：种类（0-5 元素，6-8 道具，9 石头，10 果冻）和数量
 */
public class TargetData {
	private int kind;
	private int num;

	public TargetData(int kind, int num) {
		this.kind = kind;
		this.num = num;
	}

	public int getIndex() {
		return kind;
	}

	public int getNum() {
		return num;
	}
}
