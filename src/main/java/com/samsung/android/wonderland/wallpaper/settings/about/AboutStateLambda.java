/*
 * Composable lambda that renders AppIconList with the view model's items and the current value of
 * the held state. It uses the same bit-and-x() skip test as the other About lambdas.
 */
package com.samsung.android.wonderland.wallpaper.settings.about;

import K6.r_2;

import M2.g_2;

import O5.h_2;

import W.Z_2;
import W.l;
import W.p_2;

import X6.n_2;

import i0.j_2;
import i0.m_2;

import p0.z_2;

public final class AboutStateLambda implements n_2 {
    public final Z_2 state;
    public final AboutActivity.AboutViewModel viewModel;

    public AboutStateLambda(AboutActivity.AboutViewModel aboutViewModel, Z_2 state) {
        this.viewModel = aboutViewModel;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        l composer = (l) obj;
        if ((((Number) obj2).intValue() & 3) != 2 || !((p_2) composer).x()) {
            float padding = h_2.a;
            m_2 modifier = androidx.compose.foundation.a_2.a(androidx.compose.foundation.layout.b_2.h(j_2.a, padding, 0, padding, 0), H8.c_2.u(composer, 2131101252), z_2.a);
            // The state is read on each run, so a new value reaches the list the next time this
            // lambda runs. It must hold a g_2, or the cast fails.
            AboutScreenKt.AppIconList(this.viewModel.items, (g_2) this.state.getValue(), modifier, composer, 0);
        } else {
            ((p_2) composer).N();
        }
        return r_2.a;
    }
}
