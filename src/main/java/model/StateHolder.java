/*
 * Modifier node, also a LayerNode, carrying one mutable SceneState reference.
 */
package model;

import app.scene.SceneState;

import app.layer.LayerNode;

import modifier.ModifierNode;

public final class StateHolder extends ModifierNode implements LayerNode
{
    public SceneState state;
}
