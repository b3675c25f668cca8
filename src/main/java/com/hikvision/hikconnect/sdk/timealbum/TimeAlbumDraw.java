package com.hikvision.hikconnect.sdk.timealbum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Wraps a bitmap as an OpenGL ES 1.x texture. The image is copied into the top-left of a
 * power-of-two bitmap and uploaded with linear filtering, and scaleX/scaleY give the fraction of
 * that texture the image covers. The constructor fills a fixed six-entry index buffer and leaves
 * the vertex and texture-coordinate buffers for the caller. It issues GL calls, so it must run on
 * a thread with a current GL context.
 */
public class TimeAlbumDraw {
	int textureId;
	Bitmap bitmap;
	FloatBuffer texCoordBuffer;
	FloatBuffer vertexBuffer;
	ShortBuffer indexBuffer;
	float scaleX = 1.0f;
	float scaleY = 1.0f;
	
	private int width;
	private int height;
	private int textureWidth;
	private int textureHeight;
	
	public TimeAlbumDraw(GL10 gl, Bitmap bitmap) {
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		this.textureWidth = nextPowerOfTwo(width);
		this.textureHeight = nextPowerOfTwo(height);
		// For a 300x200 bitmap the texture is 512x256, so scaleX = 300/512 ≈ 0.586 and scaleY =
		// 200/256 ≈ 0.781.
		this.scaleX = (float) width / (float) textureWidth;
		this.scaleY = (float) height / (float) textureHeight;
		
		// 拷贝到POT
		final Bitmap potAlbumCover = Bitmap.createBitmap(textureWidth, textureHeight,
														 (bitmap.hasAlpha()) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		new Canvas(potAlbumCover).drawBitmap(bitmap, 0f, 0f, null);
		this.bitmap = potAlbumCover;
		
		//--------------------------------
		// 生成纹理
		gl.glEnable(GL10.GL_TEXTURE_2D);
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, this.bitmap, 0);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		
		//--------------------------------
		// 初始化索引
		ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(2 * 6);
		indexByteBuffer.order(ByteOrder.nativeOrder());
		this.indexBuffer = indexByteBuffer.asShortBuffer();
		indexBuffer.put(new short[] {0, 1, 2, 1, 2, 3});
		indexBuffer.position(0);
	}
	
	private static int nextPowerOfTwo(int n) {
		// Takes the floor of log2(n). For n = 300 the exponent is 8 and the power is 256, which is
		// below n, so 512 is returned; for n = 256 the result is 256.
		int exponent = (int) (Math.log(n) / Math.log(2));
		int power = 1 << exponent;
		if(power >= n) {
			return power;
		}
		return 1 << (exponent + 1);
	}
}
