/*
 * Supplies ViewPager pages from a list of bitmaps, one page per image. Each page is a vertical
 * LinearLayout, added to the pager, that holds an ImageView scaled to fit. The layout itself is
 * returned as the page key, which is why isViewFromObject compares it with the view.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GaleriaAdapter extends PagerAdapter{

	private Context contexto;
	private List<Bitmap>imagens;
	
	public GaleriaAdapter(Context contexto, List<Bitmap>imagens)
	{
		this.contexto = contexto;
		this.imagens = imagens;
	}
	
	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		
		LinearLayout linearImg = new LinearLayout(contexto);
		linearImg.setOrientation(LinearLayout.VERTICAL);
		
		ImageView imagem = new ImageView(contexto);
		// One params object, filling the parent both ways, is given to the layout and to the
		// image.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		linearImg.setLayoutParams(params);

		collection.addView(linearImg);

		imagem.setScaleType(ScaleType.FIT_CENTER );
		imagem.setImageBitmap(imagens.get(position));
		imagem.setLayoutParams(params);
		// The image's id is its position in the list.
		imagem.setId(position);
		linearImg.addView(imagem);

		return linearImg;
	}

	@Override
	public int getCount() {
		return imagens.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page layout itself, so a page belongs to a key only when
		// they are the same object.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Tells the pager the data changed after each page it removes.
		notifyDataSetChanged();
	}
}
