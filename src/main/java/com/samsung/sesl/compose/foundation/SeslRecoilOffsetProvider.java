package com.samsung.sesl.compose.foundation;

import p0.o_2;

public final class SeslRecoilOffsetProvider implements o_2 {
    public final int variant;
    public final SeslRecoilModifierElement element;

    public SeslRecoilOffsetProvider(SeslRecoilModifierElement seslRecoilModifierElement, int variant) {
        this.variant = variant;
        this.element = seslRecoilModifierElement;
    }

    @Override
    public final long k() {
        // Both branches return the element's feedback colour, so the variant does not change the
        // result.
        switch (this.variant) {
            case 0:
                return this.element.getFeedbackColor();
            default:
                return this.element.getFeedbackColor();
        }
    }
}
