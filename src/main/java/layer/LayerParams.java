package layer;

/**
 * Parameters handed to a layer through {@link BaseLayer#onLayerParamsChanged(LayerParams)}.
 */
public class LayerParams {
}
