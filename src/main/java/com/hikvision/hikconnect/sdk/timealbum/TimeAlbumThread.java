package com.hikvision.hikconnect.sdk.timealbum;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Render thread that shows one bitmap full-screen on a SurfaceHolder using OpenGL ES 1.x over EGL.
 * run sets up the display, config, window surface and context, and builds a TimeAlbumDraw texture
 * from the bitmap. It then redraws the textured quad, sized to the current surface frame, until
 * stopRequested becomes true. On exit it frees the texture when an id is set, recycles the bitmap
 * copy and tears EGL down; a setup exception ends the thread after the same EGL release.
 */
public class TimeAlbumThread extends Thread {
	
	private SurfaceHolder surfaceHolder;
	private boolean stopRequested;
	
	private EGL10 egl;
	private EGLContext eglContext;
	private EGLDisplay eglDisplay;
	private EGLSurface eglSurface;
	
	private GL10 gl;
	private Bitmap bitmap;
	
	//==========================================================================================
	// 公共函数
	//==========================================================================================
	
	@Override
    public void run() {
		LogUtil.printInfo("AdThread", "run");
		try {
			//--------------------------------
			// EGL初始化
			egl = (EGL10) EGLContext.getEGL();
			eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			int[] eglVersion = new int[2];
			// eglInitialize writes the major and minor EGL version into the two-element array.
			egl.eglInitialize(eglDisplay, eglVersion);

			//--------------------------------
			EGLConfig eglConfig = null;
			{
				// Requests an RGB565 color buffer with a 16-bit depth buffer.
				int[] attribList = {
					EGL10.EGL_RED_SIZE, 5,
					EGL10.EGL_GREEN_SIZE, 6,
					EGL10.EGL_BLUE_SIZE, 5,
					EGL10.EGL_DEPTH_SIZE, 16,
					EGL10.EGL_NONE
				};
				int[] numConfig = new int[1];
				// The first call passes a null array and only counts matching configs; the second
				// call fetches that many, and the first one is used. With zero matches eglConfig
				// stays null and is passed on to surface and context creation.
				egl.eglChooseConfig(eglDisplay, attribList, null, 0, numConfig);
				int configSize = numConfig[0];
				if(configSize != 0) {
					EGLConfig[] eglConfigs = new EGLConfig[configSize];
					egl.eglChooseConfig(eglDisplay, attribList, eglConfigs, configSize, numConfig);
					// Choose config
					eglConfig = eglConfigs[0];
				}
			}

			//--------------------------------
			eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceHolder, null);
			// A failed surface is only logged by error kind, and setup carries on with
			// EGL_NO_SURFACE.
			if(eglSurface == EGL10.EGL_NO_SURFACE) {
				LogUtil.printDebug("ERROR:", "EGL_NO_SURFACE");
				int error = egl.eglGetError();
				if(error == EGL10.EGL_BAD_DISPLAY) {
					LogUtil.printDebug("ERROR:", "EGL_BAD_DISPLAY");
				}
				if(error == EGL10.EGL_BAD_DISPLAY) {
					LogUtil.printDebug("ERROR:", "EGL_BAD_DISPLAY");
				}
				if(error == EGL10.EGL_NOT_INITIALIZED) {
					LogUtil.printDebug("ERROR:", "EGL_NOT_INITIALIZED");
				}
				if(error == EGL10.EGL_BAD_CONFIG) {
					LogUtil.printDebug("ERROR:", "EGL_BAD_CONFIG");
				}
				if(error == EGL10.EGL_BAD_ATTRIBUTE) {
					LogUtil.printDebug("ERROR:", "EGL_BAD_ATTRIBUTE");
				}
				if(error == EGL10.EGL_BAD_ALLOC) {
					LogUtil.printDebug("ERROR:", "EGL_BAD_ALLOC");
				}
				if(error == EGL10.EGL_BAD_MATCH) {
					LogUtil.printDebug("ERROR:", "EGL_BAD_MATCH");
				}
			}

			//--------------------------------
			eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, null);
			// A failed context is likewise only logged, and the thread carries on.
			if(eglContext == EGL10.EGL_NO_CONTEXT) {
				LogUtil.printDebug("ERROR:", "no CONTEXT");
			}

			//--------------------------------
			if(!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
				LogUtil.printDebug("ERROR:", "bind failed ECODE:"
					+ egl.eglGetError());
			}

			//--------------------------------
			gl = (GL10) eglContext.getGL();
		} catch(Exception ex) {
			ex.printStackTrace();
			try {
			    // releaseEgl may itself throw when setup stopped before every handle existed; that
			    // exception is swallowed so the thread still ends.
			    releaseEgl();
			} catch(Exception ex1) {
			}
			return;
		}

		//--------------------------------
		// 构建相关变量
		TimeAlbumDraw draw = new TimeAlbumDraw(gl, bitmap);

		//--------------------------------
		// 循环绘制
		while(!stopRequested) {
			// Read on each pass, so a resized surface changes the viewport and the quad on the
			// next frame.
			Rect bounds = this.surfaceHolder.getSurfaceFrame();

			//--------------------------------
			// 计算参数
			final int width = bounds.width();
			final int height = bounds.height();
			// The quad spans -width..width by -height..height, and glOrthof below uses the same
			// bounds, so the quad fills the viewport exactly at any size.
			final float x1 = -width;
			final float x2 = width;
			final float y1 = -height;
			final float y2 = height;

			//--------------------------------
			// 纹理坐标
			final float posu1 = 0.0f;
			final float posu2 = draw.scaleX;
			final float posv1 = 0.0f;
			final float posv2 = draw.scaleY;
			// Texture coordinates stop at scaleX/scaleY so only the image part of the padded
			// texture is sampled. The top vertices take v = 0, the bitmap's first row, so the
			// picture appears upright.
			float[] stPoints = new float[] {
				posu1, posv2, posu2, posv2,
			    posu1, posv1, posu2, posv1,
			};

			//--------------------------------
			// 图片坐标
			float[] points = new float[] {
				x1, y1, x2, y1,
			    x1, y2, x2, y2
			};

			//--------------------------------
			// 拷贝纹理坐标
			{
				// GL reads these arrays outside the Java heap, so the buffers are direct and in
				// native order, with 4 bytes per float; they replace the buffers held by draw on
				// each frame.
				ByteBuffer buffer = ByteBuffer.allocateDirect(4 * stPoints.length);
				buffer.order(ByteOrder.nativeOrder());
				draw.texCoordBuffer = buffer.asFloatBuffer();
				draw.texCoordBuffer.put(stPoints);
				draw.texCoordBuffer.position(0);
			}
			// 拷贝图片坐标
			{
				ByteBuffer buffer = ByteBuffer.allocateDirect(4 * points.length);
				buffer.order(ByteOrder.nativeOrder());
				draw.vertexBuffer = buffer.asFloatBuffer();
				draw.vertexBuffer.put(points);
				draw.vertexBuffer.position(0);
			}

			//--------------------------------
			// 绘制
			gl.glViewport(0, 0, width, height);
			// The depth buffer is cleared too, because the chosen config has one.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(x1, x2, y1, y2, -1, 1);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, draw.vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, draw.texCoordBuffer);
			// Draws with the six indices from the TimeAlbumDraw index buffer, read as unsigned
			// shorts.
			gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, 6, GL10.GL_UNSIGNED_SHORT, draw.indexBuffer);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			//--------------------------------
			egl.eglSwapBuffers(eglDisplay, eglSurface);
		}

		//--------------------------------
		gl.glDisable(GL10.GL_TEXTURE_2D);
		// The texture is deleted only when an id is set, and the id is reset to 0 afterwards.
		if(draw.textureId != 0) {
			int[] index = new int[1];
			index[0] = draw.textureId;
			gl.glDeleteTextures(1, index, 0);
			draw.textureId = 0;
		}
		// Recycles the power-of-two copy held by TimeAlbumDraw.
		if(draw.bitmap != null) {
			if(!draw.bitmap.isRecycled()) {
				draw.bitmap.recycle();
			}
			draw.bitmap = null;
		}

		//--------------------------------
		try {
			releaseEgl();
		} catch(Exception e) {
		}

		LogUtil.printInfo("AdThread", "exit_gl");
	}
	
	private void releaseEgl() {
		// Unbinds the context before the surface and context are destroyed, then terminates the
		// display connection.
		egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		egl.eglDestroySurface(eglDisplay, eglSurface);
		egl.eglDestroyContext(eglDisplay, eglContext);
		egl.eglTerminate(eglDisplay);
	}
}
