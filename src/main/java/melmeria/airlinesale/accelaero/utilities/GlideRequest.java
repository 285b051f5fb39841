/*
 * RequestBuilder subclass that only passes its four constructor arguments on to Glide's builder;
 * loading, options and targets all come from RequestBuilder. The constructor is package-private,
 * so only classes in this package can create one.
 */
package melmeria.airlinesale.accelaero.utilities;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The request type GlideRequests hands out (Glide's generated API, written by hand): a
 * RequestBuilder created by GlideRequests.as for the given resource class.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
