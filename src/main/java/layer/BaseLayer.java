package layer;

import app.render.ContainerRenderer;

/**
 * A drawable layer bound to the render context of its container. The container calls onCreate
 * once the context is set, onDraw every frame on the GL thread and onDestroy when the layer goes.
 */
public abstract class BaseLayer {
    private ContainerRenderer nexusContext;

    public void setNexusContext(ContainerRenderer context) {
        this.nexusContext = context;
    }

    public ContainerRenderer getNexusContext() {
        return nexusContext;
    }

    public void onCreate() {
    }

    public void onDraw() {
    }

    public void onDestroy() {
    }

    public void onLayerParamsChanged(LayerParams params) {
    }
}
