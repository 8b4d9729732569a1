/*
 * Loads remote images with Glide's request builder through one shared instance. Every loader goes
 * through requestManager, which binds requests to the calling activity when possible and falls
 * back to the application context, then chains placeholder and error drawables, scaling, optional
 * transformations, full disk caching and a target. The variants differ only in those drawables, in
 * blur with darkening, rounded corners or circle crop, in fade or no animation, and in whether the
 * image goes into the ImageView or is set as a view's background through a SimpleTarget. The short
 * methods near the end forward to these loaders under other names.
 */
package com.selsavia.android.yaya.domain.method;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.method.transform.CircleCropTransformation;
import com.selsavia.android.yaya.utils.DensityUtils;

public class ImageLoader {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ImageLoader instance;


    private ImageLoader(){}

    /**
     * FragmentActivity is tested before Activity because it is a subclass. If Glide.with throws
     * for the activity, the application context is used instead, whose requests are not tied to
     * the activity's lifecycle.
     */
    private RequestManager requestManager(Context context) {

       RequestManager requestManager;
        if (context instanceof FragmentActivity) {
            try {
               requestManager = Glide.with((FragmentActivity) context);
            }catch (Exception e){
                requestManager =Glide.with(App.getInstance());
            }
        } else if (context instanceof Activity) {
            try {
                requestManager=  Glide.with((Activity) context);
            }catch (Exception e){
                requestManager=   Glide.with(App.getInstance());
            }
        } else {
            // Any other context, including the application, goes straight to Glide without a
            // fallback.
            requestManager =Glide.with(context);
        }
        return requestManager;
    }


    /**
     * Double-checked locking so concurrent first calls build a single instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }


    public  void loadBackground(Context context, String url, final View view, int width, int height) {
        // Puts the view on a hardware layer before the blurred drawable is drawn.
        view.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        // The two ints are handed to BlurTransformation as its second and third constructor
        // arguments.
        jp.wasabeef.glide.transformations.BlurTransformation blurTransformation = new jp.wasabeef.glide.transformations.BlurTransformation(context,  width,  height);
        // A negative brightness of -0.2 darkens the blurred image.
        jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation transformation = new jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation(context, -0.2f);

        // MultiTransformation applies the blur first and then the brightness filter.
        com.bumptech.glide.load.MultiTransformation glideCircleTransformation = new com.bumptech.glide.load.MultiTransformation<>(blurTransformation,transformation);

        // Drawables are set as the background, not the image, so a default SimpleTarget receives
        // them at the size Glide picks for it instead of the view's measured size.
        requestManager(context)
                .load(url)
                .error(R.color.gc_white)
                .placeholder(R.drawable.ic_img_loading)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{glideCircleTransformation})
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).
                into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // setBackground exists only from API 16; older devices use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackground(resource);
                        } else {
                            view.setBackgroundDrawable(resource);
                        }
                    }
                });

    }

    /**
     * White placeholder and error colour, no cross-fade, and the view's own size through
     * centerCrop.
     */
    public  void loadImage(Context context, String url, ImageView view) {

        requestManager(context)
                .load(url)
                .error(R.color.gc_white)
                .placeholder(R.color.gc_white)
            .centerCrop().dontAnimate() .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)

                .into(view);

    }


    /**
     * Same blur and darkening chain as loadBackground but into the ImageView itself, with no
     * placeholder or error drawable.
     */
    public  void loadTransformedImage(Context context, String url, ImageView view, int width, int height) {

        view.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        jp.wasabeef.glide.transformations.BlurTransformation blurTransformation = new jp.wasabeef.glide.transformations.BlurTransformation(context,  width,  height);
        jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation transformation = new jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation(context, -0.2f);

        com.bumptech.glide.load.MultiTransformation glideCircleTransformation = new com.bumptech.glide.load.MultiTransformation<>(blurTransformation,transformation);

        requestManager(context)
                .load(url)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{glideCircleTransformation})

                .centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)

                .into(view);

    }


    /**
     * Corner radius is 9 dp converted to pixels for this context, with margin 0 and all four
     * corners rounded; the image fades in over 1000 ms.
     */
    public  void loadRoundedImage(Context context, String url, final ImageView view) {


        requestManager(context)
                .load(url)

                .centerCrop().bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(context, DensityUtils.dp2px(context, 9.0f), 0,
                jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL)})
                .crossFade(1000)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(view);

    }


    /**
     * No placeholder or error drawable, so a failed load leaves whatever the view showed before.
     */
    public  void loadImageWithFade(Context context, String url, final ImageView view) {


        requestManager(context)
                .load(url).crossFade(1000)
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(view);

    }

    /**
     * Loading drawable while fetching, white on failure.
     */
    public  void loadPlaceholderImage(Context context, String url, final ImageView view) {
        requestManager(context).load(url).error(R.color.gc_white).placeholder(R.drawable.ic_img_loading).centerCrop().dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(view);
    }

    /**
     * Falls back to the share logo drawable when the load fails.
     */
    public  void loadShareLogo(Context context, String url, final ImageView view) {
        requestManager(context).load(url).error(R.drawable.ic_logo_share).placeholder(R.drawable.ic_img_loading).centerCrop().dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(view);
    }

    /**
     * Video loading drawable while fetching, white on failure.
     */
    public  void loadVideoThumbnail(Context context, String url, final ImageView view) {
        requestManager(context).load(url).error(R.color.gc_white).placeholder(R.drawable.ic_video_loading).centerCrop().dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(view);
    }

    /**
     * Black on failure; without dontAnimate, Glide's default animation applies.
     */
    public  void loadBlackPlaceholderImage(Context context, String url, final ImageView view) {
        requestManager(context).load(url).error(R.color.gc_black).placeholder(R.drawable.ic_img_loading).centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(view);
    }

    /**
     * The bitmap passes through CircleCropTransformation; a white circle drawable shows while
     * loading.
     */
    public  void loadCircleImage(Context context, String url, final ImageView view) {

        requestManager(context).load(url)
                .error(R.color.gc_white).placeholder(R.drawable.circle_white_bg).centerCrop().transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)}).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(view);
    }

    public  void loadCircleImageWithLoading(Context context, String url, final ImageView view) {
        requestManager(context).load(url).error(R.color.gc_white).placeholder(R.drawable.ic_img_circle_loading).centerCrop().transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)}).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(view);
    }

    /**
     * Like loadCircleImageWithLoading, but a failed load shows the system icon drawable.
     */
    public  void loadSystemIcon(Context context, String url, final ImageView view) {
        requestManager(context).load(url)
                .error(R.drawable.ic_system_icon).placeholder(R.drawable.ic_img_circle_loading).centerCrop().transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)}).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(view);
    }

    /**
     * Sets the result as the ImageView's background rather than its image, with the same API 16
     * split as loadBackground.
     */
    public  void loadImageAsBackground(Context context, String url, final ImageView view) {
        requestManager(context).load(url).error(R.color.gc_white).placeholder(R.drawable.ic_img_loading).dontAnimate().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(resource);
                } else {
                    view.setBackgroundDrawable(resource);
                }
            }
        });

    }

    /**
     * Video loading drawable while fetching; the result becomes the view's background.
     */
    public  void loadVideoAsBackground(Context context, String url, final ImageView view) {
        requestManager(context).load(url).error(R.color.gc_white).placeholder(R.drawable.ic_video_loading)
                .crossFade(1000).dontAnimate().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(resource);
                } else {
                    view.setBackgroundDrawable(resource);
                }
            }
        });

    }

    /** The names some screens call the loaders above by. */
    public void load(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public void displayImage(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public void displayCircleImage(Context context, String url, ImageView view) {
        loadCircleImage(context, url, view);
    }

    /**
     * radius and sampling travel through loadTransformedImage's width and height parameters into
     * BlurTransformation.
     */
    public void loadBlurImage(Context context, String url, ImageView view, int radius, int sampling) {
        loadTransformedImage(context, url, view, radius, sampling);
    }

    public void loadVideoCover(Context context, String url, ImageView view) {
        loadVideoThumbnail(context, url, view);
    }

    /**
     * A whole photo for the zoomable viewer: fitted, not cropped.
     */
    public void loadPhoto(Context context, String url, ImageView view) {
        // fitCenter scales the whole photo into the view without cropping; failures show black.
        requestManager(context).load(url).error(R.color.gc_black).placeholder(R.drawable.ic_img_loading).fitCenter()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(view);
    }
}
