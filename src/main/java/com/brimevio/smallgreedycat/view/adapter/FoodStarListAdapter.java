/*
 * Binds FoodStarBean cards: avatar, user name, a merchant tip, a view count, a follow button whose
 * label depends on two string flags, and a main picture. The picture view is sized from the bean,
 * or from the decoded bitmap when the bean has no height yet. In that last case the Glide callback
 * writes the computed size back into the bean, so a later bind of the same bean takes the
 * fixed-size path. The type given at construction decides when the view-count block is shown. Taps
 * on the avatar, greeting and follow buttons go to the library's child click listener.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.FoodStarBean;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

public class FoodStarListAdapter extends BaseQuickAdapter<FoodStarBean, BaseViewHolder> {

    /**
     * List mode read by convert. Only 1, 0 and -1 are handled; any other value leaves ll_browseNum
     * as the layout or a previous bind set it.
     */
    private int type;

    public FoodStarListAdapter(int type) {
        super(R.layout.item_foodstar, null);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, final FoodStarBean bean) {
        final ImageView imageView = holder.getView(R.id.iv_imageview);
        // The card the view shows now; a measuring callback below that arrives after the view was
        // recycled for another card keeps its size on its own bean and leaves the view alone.
        imageView.setTag(R.id.iv_imageview, bean);
        ImageView userImgView = holder.getView(R.id.iv_userImg);
        holder.addOnClickListener(R.id.iv_userImg);
        // isBusiness "0" shows tips_shangjia (setGone false). Any other value, null included,
        // hides it.
        if ("0".equals(bean.getIsBusiness())){
            holder.setGone(R.id.tips_shangjia,false);
        }else{
            holder.setGone(R.id.tips_shangjia,true);
        }
        GlideUtils.loadCircleImage(SGCatApplication.getInstance(), bean.getUserimg() + "?imageView2/0/q/50", userImgView);

        holder.setText(R.id.tv_username, bean.getUsername());

        holder.setText(R.id.tv_browseNum,bean.getBrowseNum()+"");
        holder.addOnClickListener(R.id.btn_SayHello);
        holder.addOnClickListener(R.id.btn_Follow);
        // By the code, mode 1 hides the view count and mode 0 shows it. Mode -1 shows it for a
        // non-zero groupId and hides it for zero.
        if (type==1){//推荐
            holder.setGone(R.id.ll_browseNum,true);
        }else if(type==0){//关注
            holder.setGone(R.id.ll_browseNum,false);
        }else if(type==-1){//自己个人中心点击
            if (bean.getGroupId()!=0){//有群组id，隐藏浏览量
                holder.setGone(R.id.ll_browseNum,false);
            }else if(bean.getGroupId()==0){//无群组id，显示浏览量
                holder.setGone(R.id.ll_browseNum,true);
            }
        }

        TextView tv_cancelOrFollow = holder.getView(R.id.btn_Follow);
        // isFriends must not be null, because a switch on a null String throws. "0" gives the
        // lighter grey #aaaaaa label, "1" goes on to isFollow, and any other value leaves the
        // button as a previous bind set it.
        switch(bean.getIsFriends()){
            case "0":
                tv_cancelOrFollow.setText("加关注");
                tv_cancelOrFollow.setTextColor(Color.parseColor("#aaaaaa"));
                break;
            case "1":
                // isFollow must also be non-null. retIndex stays -1 for any value other than "0"
                // or "1", and the second switch then changes nothing.
                int retIndex = -1;//0:加关注  1:取消

                switch(bean.getIsFollow()){
                    case "0":
                        retIndex = 0;
                        break;
                    case "1":
                        retIndex = 1;
                        break;
                    default:

                        break;
                }

                switch(retIndex){
                    case 0:
                        tv_cancelOrFollow.setText("加关注");
                        tv_cancelOrFollow.setTextColor(Color.parseColor("#616161"));
                        break;
                    case 1:
                        tv_cancelOrFollow.setText("取消");
                        tv_cancelOrFollow.setTextColor(Color.parseColor("#616161"));
                        break;
                    default:

                        break;
                }
                break;
            default:

                break;
        }

        // There are three sizing paths. No URL gives a placeholder 100 px high. A positive stored
        // height sets the view to the stored width and height before loading. Otherwise the bitmap
        // is decoded first so its shape can set the size.
        final int imgHeight = bean.getHeight();
        final int imgWidth = bean.getWidth();

        if (TextUtils.isEmpty(bean.getImgUrl())) {
            ViewGroup.LayoutParams para = imageView.getLayoutParams();
            // Only the height is set here; the width keeps whatever the layout or a previous bind
            // left.
            para.height = 100;
            imageView.setLayoutParams(para);
            imageView.setImageResource(R.drawable.bg_default_image);
        } else if (imgHeight > 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
            imageView.setLayoutParams(layoutParams);

            Glide.with(SGCatApplication.getInstance())
                    .load(bean.getImgUrl() + "?imageView2/0/q/50")
                    .centerCrop()
                    .placeholder(R.drawable.bg_default_image)
                    .error(R.drawable.bg_default_image)
                    .into(imageView);
        } else {
            // The decoded bitmap goes to the callback instead of straight into the view, so the
            // view can be sized from the bitmap's aspect ratio before the bitmap is shown. Disk
            // caching is turned off for this request.
            Glide.with(SGCatApplication.getInstance())
                    .load(bean.getImgUrl() + "?imageView2/0/q/50")
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.bg_default_image)
                    .error(R.drawable.bg_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Worked example: an 800x600 bitmap gives a scale of 1.333. On a 1080
                            // px wide display the width becomes 540 and the height 540 / 1.333 =
                            // 405.
                            float scale = resource.getWidth() * 1.0f / resource.getHeight();

                            //计算图片宽度
                            int picwith = getWidthWindow(imageView.getContext()) / 2;
                            //计算图片高度
                            int picheigth = (int) (picwith / scale);

                            // Once width and height are positive, the next bind of this bean goes
                            // through the imgHeight > 0 branch and a plain into(imageView) load
                            // instead of this callback.
                            bean.setWidth(picwith);
                            bean.setHeight(picheigth);
                            // The check compares by identity, so a different bean with equal
                            // fields still counts as another card.
                            if (imageView.getTag(R.id.iv_imageview) != bean) {
                                return;
                            }

                            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                            lp.height = picheigth;
                            lp.width = picwith;
                            imageView.setLayoutParams(lp);
                            // An empty URL at this point leaves the view's current image in place
                            // after resizing.
                            if (!TextUtils.isEmpty(bean.getImgUrl())) {
                                imageView.setImageBitmap(resource);
                            }
                        }

                    });
        }
    }

    /**
     * 获取屏幕宽度
     */
    private int getWidthWindow(Context context) {
        // Returns the default display's full width in pixels; the card picture takes half of it.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        return width;
    }

    /**
     * 缩放图片
     * @param bgimage
     * @param newWidth  需要的宽
     * @param newHeight  需要的高
     * @return
     */
    public static Bitmap zoomImg(Bitmap bgimage, int newWidth, int newHeight) {
        // 获取这个图片的宽和高
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // Each axis is scaled on its own, so the aspect ratio changes unless the target has the
        // source's proportions. For example, 400x200 scaled to 100x100 gives factors 0.25 and 0.5.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The true flag asks createBitmap to filter while scaling, which smooths the result.
        return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);
    }

}
