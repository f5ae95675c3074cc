/*
 * A stone obstacle on the game grid that shows one of three textures according to its remaining
 * life. setFall does nothing, so it holds its cell when other items drop, and it moves behind its
 * siblings once attached. reduceLife lowers life, spawns particles and a crush sound, and swaps
 * the texture to match.
 */
package com.galdalia.xiaoxiaokan.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.galdalia.xiaoxiaokan.extend.TextureEx;
import com.galdalia.xiaoxiaokan.screen.GameScreen;
import com.galdalia.xiaoxiaokan.utils.SoundUtil;

public class StoneItem extends Item
{
	private TextureEx stoneT;
	private int lifeNum;
	public StoneItem(GameScreen screen,int col,int row,ItemKind kind,int lifeNum)
	{
		super(screen,kind);
		this.lifeNum = lifeNum;
		// col and row are grid cells, converted to pixels by the screen's cell width and height.
		setBounds(col * screen.GRID_WIDTH,  row * screen.GRID_HEIGHT,  screen.GRID_WIDTH,  screen.GRID_HEIGHT);
		// Runs after lifeNum is assigned, because the texture choice reads it.
		initTexture(kind);
	}
	@Override
	protected void setParent(Group parent)
	{
		super.setParent(parent);
		// Sends the stone to the back of its parent so other children draw over it.
		toBack();
	}
	@Override
	protected void initTexture(ItemKind kind)
	{
		switch (kind)
		{
		case stone:
			// Life 3 uses stone2, life 2 uses stone1, and any other value, including 1 and 0, uses
			// stone0.
			if (lifeNum == 3)
			{
				stoneT =  screen.getTexture("gameRes/stone2.bin");
			}else if(lifeNum == 2){
				stoneT = screen.getTexture("gameRes/stone1.bin");
			}else{
				stoneT = screen.getTexture("gameRes/stone0.bin");
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void setFall(int xMoveStep, int yMoveStep)
	{
		
	}
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(stoneT, getX(),getY(), getWidth(), getHeight());
		
		
	}
	@Override
	public void act(float delta)
	{
		super.act(delta);
	}
	public void reduceLife()
	{
		
		// At life 0 nothing is decremented and no particle or sound plays, but the texture check
		// below still runs.
		if (lifeNum > 0)
		{
			lifeNum--;
			// Adds 27 to reach the cell's inner point, and itemControl's y to shift the point into
			// the particle layer's coordinates.
			screen.itemPieceParticle.addParticleEffect(kind, getX() + 27, getY() + 27 + screen.itemControl.getY());
			
			screen.itemControl.addSound(SoundUtil.SoundType.stoneCrush);
		}
		// Going from 3 to 2 shows stone1, and from 2 to 1 shows stone0. Reaching 0 leaves stone0
		// in place.
		if(lifeNum == 2){
			stoneT = screen.getTexture("gameRes/stone1.bin");
		}else if(lifeNum == 1){
			stoneT = screen.getTexture("gameRes/stone0.bin");
		}
	}
	public int getLifeNum(){
		
		return lifeNum ;
	}
	/**
	 * Only the count changes here; the texture updates only in initTexture and reduceLife.
	 */
	public void setLifeNum(int life){
		lifeNum = life ;
	}
}
