package gl;

import layer.BaseLayer;
import layer.LayerParams;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.render.ShaderProgram;

import matrix.MatrixSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 전체 렌더링 라이프사이클을 담당하는 레이어 기본 클래스.<br>
 * A base layer class that handles the full rendering lifecycle.<br><br>
 *
 * <h3>초기화 흐름 / Initialization Flow</h3>
 * <ol>
 *   <li>{@link #onCreate()} — {@link #initMatrices()}로 프로젝션/뷰 행렬 생성<br>
 *       Builds projection/view matrices via {@link #initMatrices()}.</li>
 *   <li>{@link #setProgram(ShaderProgram)} 내부에서 {@link #loadAttribLocations()} 호출하여 각 버텍스 속성의 위치 조회<br>
 *       {@link #setProgram(ShaderProgram)} calls {@link #loadAttribLocations()} to query locations for each vertex attribute.</li>
 * </ol>
 *
 * <h3>렌더링 프레임 흐름 / Per-Frame Rendering Flow</h3>
 * <ol>
 *   <li>{@link #onDraw()} → {@link #draw()}: 유효성 검사 후 {@link #onPrepare()} 호출<br>
 *       Validates state then calls {@link #onPrepare()}.</li>
 *   <li>모든 {@link #attribLocations}에 대해 stride/offset으로 {@code glVertexAttribPointer} 설정 및 활성화<br>
 *       Sets up stride/offset {@code glVertexAttribPointer} and enables all attributes.</li>
 *   <li>{@link #drawGeometry()} 호출 후 속성 비활성화<br>
 *       Calls {@link #drawGeometry()}, then disables the attributes.</li>
 * </ol>
 *
 * <h3>배열 배치 규칙 / Array Ordering Rule</h3>
 * {@link #attribSizes}와 {@link #attribNames}는 반드시 동일한 순서로 정의해야 한다.<br>
 * {@link #attribSizes} and {@link #attribNames} must be defined in the same order.
 *
 * @see ShaderProgram
 */
public abstract class GlLayer extends BaseLayer {

    /**
     * "uGlobalAlpha" 유니폼의 위치.<br>
     * Location of the "uGlobalAlpha" uniform.
     */
    public int alphaLocation;

    /**
     * Number of entries in indexBuffer. setIndices sets it and clear() resets it to 0.
     */
    public int indexCount = 0;

    /**
     * Floats per interleaved vertex. Sizes {3, 2} give 5.
     */
    public int componentCount = 0;

    /**
     * Bytes per vertex, 4 per float. Sizes {3, 2} give 20.
     */
    public int stride = 0;

    /**
     * Uploaded only while the program has a "uGlobalAlpha" uniform.
     */
    public float alpha = 1f;

    /**
     * 버텍스 속성의 데이터 크기(float 개수) 배열.<br>
     * Data size (float count) array per vertex attribute.
     *
     * @see #getAttribSizes()
     */
    public final int[] attribSizes;

    /**
     * 버텍스 속성의 셰이더 변수 이름 배열.<br>
     * Shader variable name array per vertex attribute.
     *
     * @see #getAttribNames()
     * @see #loadAttribLocations()
     */
    public final String[] attribNames;

    /**
     * 버텍스 속성의 위치 배열. 셰이더 속성 이름을 기반으로 위치를 설정한다.<br>
     * Location array per vertex attribute, populated from the shader attribute names.<br><br>
     * <b>주의 / Note:</b> {@link #attribNames}와 동일한 길이와 순서를 가진다.<br>
     * Has the same length and order as {@link #attribNames}.
     *
     * @see #loadAttribLocations()
     */
    public final int[] attribLocations;

    /**
     * 렌더링 투영/뷰 행렬 세트.
     * Projection/view matrix set for rendering.
     *
     * @see #initMatrices()
     */
    public MatrixSet matrices = null;

    /**
     * 렌더링에 사용할 셰이더 프로그램.
     * Shader program used for rendering.
     *
     * @see #setProgram(ShaderProgram)
     */
    public ShaderProgram program = null;

    /**
     * 버텍스 버퍼. null이면 그리지 않는다.<br>
     * Vertex buffer. Nothing is drawn while it is null.
     */
    public FloatBuffer vertexBuffer = null;

    /**
     * 인덱스 버퍼. {@link #setIndices(short[])}로 설정된다.<br>
     * Index buffer, set through {@link #setIndices(short[])}.
     */
    public ShortBuffer indexBuffer = null;

    /**
     * The abstract getters run before subclass fields are initialised, so they must not depend on
     * instance state.
     */
    public GlLayer() {

        attribSizes = getAttribSizes();
        attribNames = getAttribNames();
        // Names and sizes must have equal length. draw() indexes attribLocations by attribute size
        // position and overruns if sizes are longer.
        attribLocations = new int[attribNames.length];

        // 모든 속성의 float 개수 합산 / Calculate total floats for all attributes.
        for(int sz: attribSizes) componentCount += sz;
        stride = componentCount << 2;
    }

    /**
     * 생성 시 행렬을 준비한다.<br>
     * Prepares the matrices on creation.
     */
    @Override
    public void onCreate()
    {
        initMatrices();
    }

    public void initMatrices() {

        // Matrices are built once. A later size change does not rebuild them unless matrices is
        // set back to null.
        if(matrices != null) return;

        // 카메라 거리 / Camera distance.
        final int dw = getNexusContext().width;
        final int dh = getNexusContext().height;
        final float len;
        // len is the larger side. For 1080x1920, cameraDist is 960 and the eye sits at z = 1920.
        if(dh > dw) len = dh;
        else len = dw;
        final MatrixSet set = new MatrixSet();
        // Near is cameraDist with half-width dw/4. At the eye's distance, 2*cameraDist, the
        // frustum spans dw by dh, so the z = 0 plane maps one unit to one pixel.
        final int cameraDist = (int)(len * 0.5f);
        // 카메라 위치 설정 / Set camera position (z-axis).
        Matrix.setLookAtM(set.view, 0
                          , 0, 0, cameraDist << 1 //eyeX, eyeY, eyeZ
                          , 0, 0, 0              //lookX, lookY, lookZ
                          , 0, 1, 0);            //upX, upY, upZ
        // 프러스텀 행렬 설정 / Set frustum matrix.
        Matrix.frustumM(set.projection, 0
                        , -0.5f * (float)dw * 0.5f
                        , 0.5f * (float)dw * 0.5f
                        , -0.5f * (float)dh * 0.5f
                        , 0.5f * (float)dh * 0.5f
                        , cameraDist
                        , cameraDist * 3);
        // Published only once both matrices are filled, so null keeps meaning "not ready" for
        // draw().
        matrices = set;
    }

    /**
     * 서브클래스가 셰이더 속성 이름 배열을 반환해야 한다. {@link #attribSizes}와 동일한 길이와 순서를 가져야 한다.<br>
     * Subclass must return shader attribute name array with the same length and order as {@link #attribSizes}.
     */
    public abstract String[] getAttribNames();

    /**
     * 서브클래스가 각 버텍스 속성별 데이터 크기(float 개수) 배열을 반환해야 한다.<br>
     * Subclass must return the data size (float count) for each vertex attribute.
     * <ul>
     *   <li>반환값을 기반으로 {@link #componentCount} (모든 속성 float 합산)과
     *       {@link #stride} (componentCount * 4)가 계산된다</li>
     * </ul>
     * <p>
     * <ul>
     *   <li>{@link #componentCount} (sum of all floats per attribute) and
     *       {@link #stride} (componentCount * 4) are derived from the returned array.</li>
     * </ul>
     */
    public abstract int[] getAttribSizes();

    /**
     * {@link #draw()} 내부에서 버텍스 속성 설정 전에 호출된다.<br>
     * Called inside {@link #draw()} before the vertex attributes are set up.
     */
    public void onPrepare() {
    }

    /**
     * 리소스 해제 — {@link #clear()} 호출.<br>
     * Releases resources by calling {@link #clear()}.
     */
    @Override
    public final void onDestroy()
    {
        // Final, so subclasses release through clear() instead.
        clear();
    }

    @Override
    public final void onDraw()
    {
        draw();
    }

    /**
     * Layer parameter changes are ignored here, so the matrices are never rebuilt from this
     * callback.
     */
    @Override
    public final void onLayerParamsChanged(LayerParams params)
    {
    }

    /**
     * 버퍼를 비우고 인덱스 개수를 초기화한다.<br>
     * Clears the buffers and resets the index count.
     */
    public void clear() {

        // Buffer clear() only resets position and limit. The memory stays allocated and its
        // contents are kept.
        if(vertexBuffer != null) vertexBuffer.clear();
        if(indexBuffer != null) indexBuffer.clear();

        indexCount = 0;
    }

    /**
     * 셰이더 프로그램을 설정하고 속성 위치를 조회한다.<br>
     * Sets the shader program and queries the attribute locations.
     *
     * @param program 사용할 셰이더 프로그램<br>
     *                shader program to use
     */
    public final void setProgram(ShaderProgram program)
    {
        // The program must be non-null, because loadAttribLocations dereferences it at once.
        this.program = program;
        loadAttribLocations();
    }

    /**
     * 버텍스 속성의 위치를 설정한다.<br>
     * Sets the locations for the vertex attributes.
     * <ul>
     *   <li>{@link #setProgram(ShaderProgram)} 호출 시 내부에서 실행</li>
     *   <li>{@link #attribNames} 각 속성 이름의 위치를 {@link #attribLocations}[i]에 저장</li>
     *   <li>"uGlobalAlpha" 위치는 {@link #alphaLocation}으로 별도 관리</li>
     * </ul>
     * <p>
     * <ul>
     *   <li>Runs inside {@link #setProgram(ShaderProgram)}.</li>
     *   <li>Stores the location of each attribute in {@link #attribNames} in {@link #attribLocations}[i].</li>
     *   <li>The "uGlobalAlpha" location is stored separately in {@link #alphaLocation}.</li>
     * </ul>
     */
    public void loadAttribLocations()
    {
        // attribLocations was sized from attribNames, so index i stays in range. draw() treats a
        // negative location as "attribute absent".
        int i = 0;
        for(final String attrName: attribNames)
            attribLocations[i++] = program.getLocation(attrName);

        // 전역 알파 위치 설정 / Configure global alpha location.
        alphaLocation = program.getLocation("uGlobalAlpha");
    }

    /**
     * 버텍스 속성 설정 후 호출되어 기하를 출력한다.<br>
     * Called after the vertex attributes are set up to output the geometry.
     */
    public abstract void drawGeometry();

    /**
     * 셰이더, 행렬, 알파, 버텍스 속성을 설정하고 그린다.<br>
     * Sets up shader, matrices, alpha and vertex attributes, then draws.
     * <ul>
     *   <li>{@link #onPrepare()} 호출 이후에 {@link #drawGeometry()} 처리</li>
     * </ul>
     * <p>
     * <ul>
     *   <li>{@link #drawGeometry()} is handled after the {@link #onPrepare()} call.</li>
     * </ul>
     */
    public final void draw() {
        if(matrices == null) return;
        if(attribSizes == null || attribNames == null
                || program == null) return;

        // 그리기 전 준비 / Prepare before drawing.
        onPrepare();
        // Checked after onPrepare, which may fill vertexBuffer. Returning here skips glUseProgram
        // entirely.
        if(vertexBuffer == null) return;

        // 프로그램 사용 / Use program.
        GLES20.glUseProgram(program.handle);
        // 행렬 적용 / Apply matrices.
        matrices.apply(program);
        // 투명도 설정 / Set alpha.
        if(alphaLocation >= 0)
            GLES20.glUniform1f(alphaLocation, alpha);
        // 버텍스 속성 설정 / Configure vertex attributes.
        int offset = 0;
        // offset counts floats, not bytes, because FloatBuffer.position works in elements. Sizes
        // {3, 2} put attribute 1 at position 3.
        int locIdx = 0;
        for(final int sz: attribSizes) {
            final int location = attribLocations[locIdx++];
            // Skipped attributes still advance offset, so later attributes keep their place in the
            // interleaved layout.
            if(location < 0)
            {
                offset += sz;
                continue;
            }
            // The buffer's position is left at the last enabled attribute's offset after the loop.
            vertexBuffer.position(offset);
            GLES20.glVertexAttribPointer(location, sz, GLES20.GL_FLOAT, false, stride, vertexBuffer);
            // Every array enabled here is disabled again after drawGeometry, so none stays enabled
            // past this draw.
            GLES20.glEnableVertexAttribArray(location);
            offset += sz;
        }

        // 지오메트리 렌더링 / Draw geometry.
        drawGeometry();
        // 속성 비활성화 / Disable attributes.
        for(int idx = 0; idx < attribSizes.length; idx++)
            if(attribLocations[idx] >= 0)
                GLES20.glDisableVertexAttribArray(attribLocations[idx]);
    }

    /**
     * 새로운 인덱스 데이터셋을 인덱스 버퍼에 설정한다.<br>
     * Sets new index dataset to the index buffer.
     * <ul>
     *   <li>null이 설정되는 경우 무시한다</li>
     * </ul>
     * <p>
     * <ul>
     *   <li>When null is set, it is ignored.</li>
     * </ul>
     *
     * @param indices new index dataset to draw<br>
     *                새로 그릴 인덱스 데이터셋
     */
    public final void setIndices(short[] indices) {

        // A null argument leaves the previous indices and indexCount untouched.
        if(indices == null) return;
        if(indexBuffer != null) indexBuffer.clear();

        // 매번 새 버퍼를 생성한다 / Always allocate a new buffer.
        final ByteBuffer buf = ByteBuffer.allocateDirect(indices.length << 1);
        // GL reads the shorts in native byte order, so the buffer must match it.
        buf.order(ByteOrder.nativeOrder());
        final ShortBuffer shorts = buf.asShortBuffer();

        // Map data into the buffer
        shorts.put(indices);
        // put() leaves position at the end. Rewinding lets readers start from the first index.
        shorts.position(0);
        indexBuffer = shorts;
        // One count per short. Two triangles give 6.
        indexCount = indices.length;
    }
}
