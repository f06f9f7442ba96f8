/*
 * GLSurfaceView that requests an OpenGL ES 2.0 context with GL error checking and call logging
 * switched on. Its renderer only sets the viewport to the surface size and clears the colour and
 * depth buffers on every frame. Each touch event is consumed, and a no-op task is queued onto the
 * GL thread for it.
 */
package cn.com.obrafen.ziwu.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * opengl es 2.0
 * 
 * 
 */
public class PanoramaSurfaceView extends GLSurfaceView {
	PanoramaRenderer renderer;

	public PanoramaSurfaceView(Context context) {
		super(context);
		setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
		// This call must come before setRenderer, which starts the GL thread; GLSurfaceView
		// rejects a version change after that point.
		setEGLContextClientVersion(2);
		renderer = new PanoramaRenderer();
		setRenderer(renderer);
	}

	public PanoramaSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
		setEGLContextClientVersion(2);
		renderer = new PanoramaRenderer();
		setRenderer(renderer);
	}

	/**
	 * Returning true claims the whole gesture, so its later events keep arriving here.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
			}
		});
		return true;
	}

	class PanoramaRenderer implements GLSurfaceView.Renderer {

		@Override
		public void onDrawFrame(GL10 gl) {
			// 清空颜色和深度缓冲区
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT
					| GL10.GL_DEPTH_BUFFER_BIT);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		}
	}
}
