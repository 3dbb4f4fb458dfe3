// Stand-in for MZBannerView: a LinearLayout holding a ViewPager with one page per item; start()
// turns the pages every few seconds, wrapping after the last.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's banner, no indicator dots or side-page effect are drawn, and the pager's
 * positions are the item indexes themselves rather than a long looping range.
 */
public class MZBannerView<T> extends LinearLayout {

    private static final long AUTOPLAY_DELAY = 3000;

    private final ViewPager viewPager;
    private BannerPageClickListener pageClickListener;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, AUTOPLAY_DELAY);
        }
    };

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Makes one page per item: the creator's holder creates the view and binds the item at once. */
    public void setPages(List<T> datas, MZHolderCreator<? extends MZViewHolder<T>> creator) {
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            MZViewHolder<T> holder = creator.createViewHolder();
            View page = holder.createView(getContext());
            holder.onBind(getContext(), i, datas.get(i));
            final int position = i;
            page.setOnClickListener(v -> {
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(v, position);
                }
            });
            pages.add(page);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        pageClickListener = listener;
    }

    public void addPageChangeLisnter(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void start() {
        removeCallbacks(nextPage);
        postDelayed(nextPage, AUTOPLAY_DELAY);
    }

    public void pause() {
        removeCallbacks(nextPage);
    }

    public interface BannerPageClickListener {

        void onPageClick(View view, int position);
    }
}
