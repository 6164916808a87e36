package br.com.garvelor.vendas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter for a menu list: each row shows its text in textId and the image in imageId. imagens
 * tells, row by row, whether the image shows; rows past its end follow its last entry, so a single
 * {true} shows the image on every row.
 */
public class ImageAdapter extends ArrayAdapter<String> {

	private Context contexto;
	private int layout;
	private int textId;
	private int imageId;
	private String[] itens;
	private boolean[] imagens;

	public ImageAdapter(Context contexto, int layout, int textId, int imageId, String[] itens, boolean[] imagens) {
		super(contexto, layout, textId, itens);
		this.contexto = contexto;
		this.layout = layout;
		this.textId = textId;
		this.imageId = imageId;
		this.itens = itens;
		this.imagens = imagens;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View linha = convertView;
		if (linha == null) {
			linha = LayoutInflater.from(contexto).inflate(layout, parent, false);
		}
		TextView texto = (TextView) linha.findViewById(textId);
		ImageView imagem = (ImageView) linha.findViewById(imageId);
		texto.setText(itens[position]);

		boolean mostrarImagem = imagens.length > 0 && imagens[Math.min(position, imagens.length - 1)];
		imagem.setVisibility(mostrarImagem ? View.VISIBLE : View.INVISIBLE);
		return linha;
	}
}
