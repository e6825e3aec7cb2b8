package com.talridor.resistockholm.resistockholm.image;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} type that {@link GlideRequests} keeps as its default options.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  @Override
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    // The superclass copies the options onto this instance and returns it, so the cast holds.
    return (GlideOptions) super.apply(options);
  }
}
