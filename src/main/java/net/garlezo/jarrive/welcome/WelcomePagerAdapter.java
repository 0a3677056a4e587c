package net.garlezo.jarrive.welcome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

// Adaptador que proporciona las paginas al ViewPager
class WelcomePagerAdapter extends PagerAdapter {
    // Contexto sobre el que se aplica
    private final Context context;
    /**
     * Layout ids in display order; their count is the page count.
     */
    private final int[] layoutIds;

    /**
     * Constructor.
     * @param context Contexto en el que se implementa la vista del adaptador.
     * @param layoutIds Array con los "layouts" identificadores de las diferentes paginas a mostrar.
     */
    WelcomePagerAdapter(Context context, int[] layoutIds) {
        this.context = context;
        this.layoutIds = layoutIds;
    }

    @Override
    public final int getCount() {
        return this.layoutIds.length;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutIflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        assert layoutIflater != null;
        // The page is inflated without attaching and then added explicitly. The view itself is the
        // key object that isViewFromObject compares by identity.
        View view = layoutIflater.inflate(layoutIds[position], container, false);
        container.addView(view);
        return view;
    }

    // Retira la vista de la pagina del contenedor
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
