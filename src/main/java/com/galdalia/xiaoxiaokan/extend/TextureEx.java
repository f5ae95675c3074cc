/*
 * A class of its own lets AssetManager send these files to TextureExLoader, which reads each one
 * as an image.
 */
package com.galdalia.xiaoxiaokan.extend;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

/**
 * 游戏纹理：资源文件（.bin）本身就是一张图片，按图片读取
 */
public class TextureEx extends Texture {

	public TextureEx(FileHandle file) {
		super(file);
	}
}
