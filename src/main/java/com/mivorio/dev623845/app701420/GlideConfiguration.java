package com.mivorio.dev623845.app701420;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void a(GlideBuilder builder) {
        // Prefers full 32-bit ARGB_8888 bitmaps, at higher memory cost.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
