/*
 * writeSample, called from any thread, copies a frame's three planes into direct buffers under the
 * renderer's lock and marks them dirty. onDrawFrame, on the GL thread, uploads dirty planes to
 * textures, reallocating texture storage only when the size changed, then draws one full-view
 * quad. onSurfaceCreated builds the program and textures and marks any buffered frame dirty again,
 * because a new surface starts with new, empty GL objects. destroyShaders only sets a flag; the GL
 * objects are deleted on the GL thread.
 */
package ilnk.lib;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws planar I420 frames (Y, then U, then V) with OpenGL ES 2.0: the three planes go into three
 * luminance textures and a fragment shader converts them to RGB with the BT.709 coefficients that
 * APVideoActivity.I420toARGB uses.
 */
public class MyRender implements GLSurfaceView.Renderer {
    private static final String TAG = "MyRender";
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTexCoord = aTexCoord;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D tex_y;\n" +
            "uniform sampler2D tex_u;\n" +
            "uniform sampler2D tex_v;\n" +
            "void main() {\n" +
            "  float y = texture2D(tex_y, vTexCoord).r;\n" +
            "  float u = texture2D(tex_u, vTexCoord).r - 0.5;\n" +
            "  float v = texture2D(tex_v, vTexCoord).r - 0.5;\n" +
            "  gl_FragColor = vec4(clamp(vec3(y + 1.5748 * v, y - 0.1872 * u - 0.4681 * v, y + 1.8556 * u), 0.0, 1.0), 1.0);\n" +
            "}\n";
    // x, y, s, t for a triangle strip covering the view; t runs downwards like the image rows
    private static final float[] QUAD = {
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f,
    };
    private static final String[] SAMPLERS = {"tex_y", "tex_u", "tex_v"};

    private final FloatBuffer mQuad;
    /**
     * Plane buffers and the frame size they were allocated for, shared by the writer and the GL
     * thread and guarded by this.
     */
    private ByteBuffer[] mPlanes = new ByteBuffer[3];
    private int mWidth;
    private int mHeight;
    private boolean mDirty;
    /**
     * Volatile so the GL thread sees the flag set by destroyShaders without taking the lock.
     */
    private volatile boolean mReleased;

    // GL thread only
    private int mProgram;
    private final int[] mTextures = new int[3];
    private int mPosition;
    private int mTexCoord;
    /**
     * Size of the textures as last uploaded; 0 means nothing has been uploaded on the current
     * surface, and onDrawFrame then draws nothing.
     */
    private int mTexWidth;
    private int mTexHeight;

    public MyRender(GLSurfaceView view) {
        // GLSurfaceView needs the client version before setRenderer, so this renderer has to be
        // built before it is attached.
        view.setEGLContextClientVersion(2);
        // glVertexAttribPointer needs a direct, native-order buffer: 16 floats at 4 bytes each.
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);
    }

    public void writeSample(byte[] yuv, int w, int h) {
        int ySize = w * h;
        // Chroma planes are quarter size: 640x480 gives ySize 307200 and cSize 76800, so a frame
        // needs at least 460800 bytes. Odd sizes round down, so a width of 641 gives 320 chroma
        // columns.
        int cSize = (w / 2) * (h / 2);
        // Null, empty or short input is dropped, and the last frame stays as it was.
        if (yuv == null || w <= 0 || h <= 0 || yuv.length < ySize + 2 * cSize) {
            return;
        }
        synchronized (this) {
            // Buffers are reallocated only when the size changes; otherwise the same ones are
            // overwritten, and a frame not yet uploaded is replaced by the newer one.
            if (w != mWidth || h != mHeight) {
                mPlanes[0] = ByteBuffer.allocateDirect(ySize);
                mPlanes[1] = ByteBuffer.allocateDirect(cSize);
                mPlanes[2] = ByteBuffer.allocateDirect(cSize);
                mWidth = w;
                mHeight = h;
            }
            mPlanes[0].clear();
            mPlanes[0].put(yuv, 0, ySize);
            mPlanes[1].clear();
            mPlanes[1].put(yuv, ySize, cSize);
            mPlanes[2].clear();
            mPlanes[2].put(yuv, ySize + cSize, cSize);
            mDirty = true;
        }
    }

    // Called off the GL thread: the GL objects are deleted by the next onDrawFrame.
    public void destroyShaders() {
        mReleased = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);
        mPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        GLES20.glGenTextures(3, mTextures, 0);
        for (int tex : mTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Planes have no row padding; the default alignment of 4 would misread rows whose width is
        // not a multiple of 4, such as a 362-wide Y plane.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // Textures on a new surface have no storage yet, so the next upload must go through
        // glTexImage2D.
        mTexWidth = 0;
        mTexHeight = 0;
        synchronized (this) {
            // Uploads the last frame received before the surface was recreated.
            mDirty = mPlanes[0] != null;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Once released, each frame only clears; the GL objects are deleted on the first such
        // frame, and setting mProgram to 0 stops that from repeating.
        if (mReleased) {
            if (mProgram != 0) {
                GLES20.glDeleteTextures(3, mTextures, 0);
                GLES20.glDeleteProgram(mProgram);
                mProgram = 0;
            }
            return;
        }
        synchronized (this) {
            if (mDirty) {
                // glTexSubImage2D can only fill existing storage, so a new size needs glTexImage2D
                // to reallocate.
                boolean resized = mWidth != mTexWidth || mHeight != mTexHeight;
                for (int i = 0; i < 3; i++) {
                    // The chroma textures are half size in both directions: 640x480 gives 320x240.
                    int w = i == 0 ? mWidth : mWidth / 2;
                    int h = i == 0 ? mHeight : mHeight / 2;
                    // Rewinds each buffer, because put left its position at the end.
                    mPlanes[i].position(0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
                    if (resized) {
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mPlanes[i]);
                    } else {
                        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, w, h,
                                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mPlanes[i]);
                    }
                }
                mTexWidth = mWidth;
                mTexHeight = mHeight;
                mDirty = false;
            }
        }
        // No frame has been uploaded on this surface yet, so the view stays cleared to black.
        if (mTexWidth == 0) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
            // Sampler i reads texture unit i, matching the glActiveTexture call above.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, SAMPLERS[i]), i);
        }
        mQuad.position(0);
        // Stride 16 bytes: each vertex is 4 floats. The position reads floats 0-1, and the texture
        // coordinate, after position(2), reads floats 2-3.
        GLES20.glVertexAttribPointer(mPosition, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(mPosition);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(mTexCoord, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(mTexCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Leaves unit 0 active for later binds, such as the next frame's uploads.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile error is logged with the driver's info log; the shader id is returned either
        // way.
        if (status[0] == 0) {
            Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
