/*
 * Draws its children once per rectangle in the list, each pass scissor-clipped to that rectangle,
 * so anything outside every rectangle stays hidden; an empty list draws nothing.
 */
package com.galdalia.xiaoxiaokan.extend;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.List;

/**
 * 只在可见区域（关卡的 rect 列表，组内坐标）里绘制子元素，从棋盘上方落下的元素只在棋盘上显示
 */
public class GroupEx extends Group {
	private List<Rectangle> viewList;

	public GroupEx(List<Rectangle> viewList) {
		this.viewList = viewList;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (isTransform()) {
			// Applied before clipping because clipBegin maps the rectangle through the batch's
			// current transform.
			applyTransform(batch, computeTransform());
		}
		for (Rectangle rect : viewList) {
			// Flushing first keeps sprites batched earlier out of this rectangle's scissor.
			batch.flush();
			if (clipBegin(rect.x, rect.y, rect.width, rect.height)) {
				drawChildren(batch, parentAlpha);
				batch.flush();
				clipEnd();
			}
		}
		if (isTransform()) {
			resetTransform(batch);
		}
	}

	public void clearList() {
		viewList.clear();
	}
}
