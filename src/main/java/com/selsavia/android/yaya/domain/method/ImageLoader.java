package com.selsavia.android.yaya.domain.method;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.g.a.c_2;
import com.bumptech.glide.g.b.g;
import com.bumptech.glide.i_2;
import com.bumptech.glide.l;
import com.bumptech.glide.load.resource.a.b_2;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.method.transform.CircleCropTransformation;
import com.selsavia.android.yaya.utils.DensityUtils;

/**
 * One shared instance. Each load method builds a new request from the context it is given and
 * keeps nothing between calls.
 */
public class ImageLoader {

    private static ImageLoader instance;


    private ImageLoader(){}

    /**
     * FragmentActivity is tested before Activity because it is a subclass. Swapping the branches
     * would send fragment activities down the plain Activity path.
     */
    private l requestManager(Context context) {

       l requestManager;
        if (context instanceof FragmentActivity) {
            try {
               requestManager = i_2.a((FragmentActivity) context);
            }catch (Exception e){
                // Any exception from the activity-bound call falls back to the application
                // instance, so requestManager never throws from these branches.
                requestManager =i_2.b(App.getInstance());
            }
        } else if (context instanceof Activity) {
            try {
                requestManager=  i_2.a((Activity) context);
            }catch (Exception e){
                requestManager=   i_2.b(App.getInstance());
            }
        } else {
            // Any other context, including the application itself, is passed through unchanged.
            requestManager =i_2.b(context);
        }
        return requestManager;
    }


    /**
     * Created lazily on first call. The second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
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


    /**
     * Sets the loaded result as the view's background, not its content, so any View can be used.
     * width and height are passed to the first of the two transformations.
     */
    public  void loadBackground(Context context, String url, final View view, int width, int height) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        jp.a.a.a.a_2 blurTransformation = new jp.a.a.a.a_2(context,  width,  height);
        jp.a.a.a.a.a_2 transformation = new jp.a.a.a.a.a_2(context, -0.2f);

        com.bumptech.glide.load.d_2 glideCircleTransformation = new com.bumptech.glide.load.d_2<>(blurTransformation,transformation);

        requestManager(context)
                .a(url)
                .e(R.color.gc_white)
                .b(R.drawable.ic_img_loading)
                .a(new com.bumptech.glide.load.g[]{glideCircleTransformation})
                .d()
                .a(com.bumptech.glide.load.b.b_2.ALL).
                a(new g<b_2>() {
                    @Override
                    public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
                        // View.setBackground exists only from API 16 (Jelly Bean). Older devices
                        // need setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackground(resource);
                        } else {
                            view.setBackgroundDrawable(resource);
                        }
                    }
                });

    }

    public  void loadImage(Context context, String url, ImageView view) {

        requestManager(context)
                .a(url)
                .e(R.color.gc_white)
                .b(R.color.gc_white)
            .d().a() .a(com.bumptech.glide.load.b.b_2.ALL)

                .a(view);

    }


    /**
     * Uses the same two transformations as loadBackground, but the result goes into the
     * ImageView's content, with no placeholder resources passed.
     */
    public  void loadTransformedImage(Context context, String url, ImageView view, int width, int height) {

        view.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        jp.a.a.a.a_2 blurTransformation = new jp.a.a.a.a_2(context,  width,  height);
        jp.a.a.a.a.a_2 transformation = new jp.a.a.a.a.a_2(context, -0.2f);

        com.bumptech.glide.load.d_2 glideCircleTransformation = new com.bumptech.glide.load.d_2<>(blurTransformation,transformation);

        requestManager(context)
                .a(url)
                .a(new com.bumptech.glide.load.g[]{glideCircleTransformation})

                .d().a(com.bumptech.glide.load.b.b_2.ALL)

                .a(view);

    }


    /**
     * The corner radius is 9 dp converted to pixels for the device, e.g. 27 px at density 3.0.
     */
    public  void loadRoundedImage(Context context, String url, final ImageView view) {


        requestManager(context)
                .a(url)

                .d().a(new com.bumptech.glide.load.g[]{new jp.a.a.a.b_2(context, DensityUtils.dp2px(context, 9.0f), 0,
                jp.a.a.a.b_2.a_2.ALL)})
                .a(1000)
                .a(com.bumptech.glide.load.b.b_2.ALL)
                .a(view);

    }


    public  void loadImageWithFade(Context context, String url, final ImageView view) {


        requestManager(context)
                .a(url).a(1000)
                .d()
                .a(com.bumptech.glide.load.b.b_2.ALL)
                .a(view);

    }

    public  void loadPlaceholderImage(Context context, String url, final ImageView view) {
        requestManager(context).a(url).e(R.color.gc_white).b(R.drawable.ic_img_loading).d().a().a(com.bumptech.glide.load.b.b_2.ALL).a(view);
    }

    public  void loadShareLogo(Context context, String url, final ImageView view) {
        requestManager(context).a(url).e(R.drawable.ic_logo_share).b(R.drawable.ic_img_loading).d().a().a(com.bumptech.glide.load.b.b_2.ALL).a(view);
    }

    public  void loadVideoThumbnail(Context context, String url, final ImageView view) {
        requestManager(context).a(url).e(R.color.gc_white).b(R.drawable.ic_video_loading).d().a().a(com.bumptech.glide.load.b.b_2.ALL).a(view);
    }

    public  void loadBlackPlaceholderImage(Context context, String url, final ImageView view) {
        requestManager(context).a(url).e(R.color.gc_black).b(R.drawable.ic_img_loading).d().a(com.bumptech.glide.load.b.b_2.ALL).a(view);
    }

    /**
     * The three circle loaders share CircleCropTransformation and differ only in the drawable and
     * colour resources passed.
     */
    public  void loadCircleImage(Context context, String url, final ImageView view) {

        requestManager(context).a(url)
                .e(R.color.gc_white).b(R.drawable.circle_white_bg).d().a(new com.bumptech.glide.load.resource.bitmap.d_2[]{new CircleCropTransformation(context)}).a(com.bumptech.glide.load.b.b_2.ALL).a(view);
    }

    public  void loadCircleImageWithLoading(Context context, String url, final ImageView view) {
        requestManager(context).a(url).e(R.color.gc_white).b(R.drawable.ic_img_circle_loading).d().a(new com.bumptech.glide.load.resource.bitmap.d_2[]{new CircleCropTransformation(context)}).a(com.bumptech.glide.load.b.b_2.ALL).a(view);
    }

    public  void loadSystemIcon(Context context, String url, final ImageView view) {
        requestManager(context).a(url)
                .e(R.drawable.ic_system_icon).b(R.drawable.ic_img_circle_loading).d().a(new com.bumptech.glide.load.resource.bitmap.d_2[]{new CircleCropTransformation(context)}).a(com.bumptech.glide.load.b.b_2.ALL).a(view);
    }

    /**
     * The ImageView's background is set, not its content, so any image source on the view is still
     * drawn on top of it.
     */
    public  void loadImageAsBackground(Context context, String url, final ImageView view) {
        requestManager(context).a(url).e(R.color.gc_white).b(R.drawable.ic_img_loading).a().d().a(com.bumptech.glide.load.b.b_2.ALL).a(new g<b_2>() {
            @Override
            public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(resource);
                } else {
                    view.setBackgroundDrawable(resource);
                }
            }
        });

    }

    public  void loadVideoAsBackground(Context context, String url, final ImageView view) {
        requestManager(context).a(url).e(R.color.gc_white).b(R.drawable.ic_video_loading)
                .a(1000).a().d().a(com.bumptech.glide.load.b.b_2.ALL).a(new g<b_2>() {
            @Override
            public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(resource);
                } else {
                    view.setBackgroundDrawable(resource);
                }
            }
        });

    }


}
