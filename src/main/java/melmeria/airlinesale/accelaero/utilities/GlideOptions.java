/*
 * Request options type whose apply merges the given options into this instance and returns it
 * still typed as GlideOptions, so chained calls keep this class instead of falling back to
 * RequestOptions.
 */
package melmeria.airlinesale.accelaero.utilities;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests keeps as default request options (Glide's generated API,
 * written by hand). apply copies the given options into this one.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    public GlideOptions() {
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // The cast holds because Glide's apply returns the same options object it was called on,
        // after copying the given settings into it.
        return (GlideOptions) super.apply(options);
    }
}
