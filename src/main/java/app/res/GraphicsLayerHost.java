/*
 * State a host of a Compose GraphicsLayer exposes: its children record, density, layout direction
 * and a long size, each with setter and getter, plus the attached layer and its outline.
 */
package app.res;

import androidx.compose.ui.graphics.layer.GraphicsLayer;
import androidx.compose.ui.unit.LayoutDirection;

public interface GraphicsLayerHost {

    void setChildren(LayerRecord children);

    LayerRecord getChildren();

    void setDensity(DensityHolder density);

    DensityHolder getDensity();

    void setLayoutDirection(LayoutDirection layoutDirection);

    LayoutDirection getLayoutDirection();

    void setSize(long size);

    long getSize();

    void attachLayer(GraphicsLayer layer);

    GraphicsLayer getLayer();

    LayerOutline getOutline();
}
