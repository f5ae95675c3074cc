/*
 * Lets AssetManager build TextureEx objects from resolved files in one synchronous step, with no
 * dependencies.
 */
package com.galdalia.xiaoxiaokan.extend;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * AssetManager 加载 TextureEx 用的加载器
 */
public class TextureExLoader extends SynchronousAssetLoader<TextureEx, AssetLoaderParameters<TextureEx>> {

	public TextureExLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public TextureEx load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters<TextureEx> parameter) {
		// Synchronous loaders run on the rendering thread, which is where textures have to be
		// created.
		return new TextureEx(file);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<TextureEx> parameter) {
		// Null tells the manager that nothing else has to be loaded first.
		return null;
	}
}
