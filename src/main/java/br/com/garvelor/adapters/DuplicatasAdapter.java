/*
 * Shows a customer's open bills in a list, one row each with number, due date, value and days
 * overdue. Each row is inflated fresh, filled from the bean at its position and given a striped
 * background. The overdue count is worked out from the current clock each time a row is drawn.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DuplicatasAdapter extends BaseAdapter{

	private Context contexto;
	private List<DupReceberBean> duplicatas;
	
	public DuplicatasAdapter(List<DupReceberBean> duplicatas,Context contexto)
	{
		this.contexto = contexto;
		this.duplicatas = duplicatas;
	}
	@Override
	public int getCount() {
		return duplicatas.size();
	}

	@Override
	public Object getItem(int position) {
		return duplicatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
		
		DupReceberBean duplicata = this.duplicatas.get(position); 
		
		LayoutInflater inflater = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.model_duplicatas, null);
		
		TextView txtIdDup = (TextView) v.findViewById(R.id.txtIdDup);
		TextView txtVenctoDup = (TextView) v.findViewById(R.id.txtVenctoDup);
		TextView txtValorDup = (TextView) v.findViewById(R.id.txtValorDup);
		TextView txtAtrasoDup = (TextView) v.findViewById(R.id.txtAtrasoDup);
		
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

		txtIdDup.setText(String.valueOf(duplicata.getId()));
		txtVenctoDup.setText(format.format(duplicata.getDtvencto()));
		txtValorDup.setText(Util.formatFloat("0.00", duplicata.getValor(), true));

		Date dataAtual = new Date();
		// Milliseconds between now and the due date, divided by 86,400,000 with integer division,
		// e.g. 36 hours late gives 1 and 12 hours late gives 0.
		Long atraso = (dataAtual.getTime() - duplicata.getDtvencto().getTime())/ (24 * 3600* 1000) ;
		
		// Only a positive count is shown, in red; a bill due today, in the future or less than a
		// day late leaves the cell blank.
		if (atraso > 0)
		{
			txtAtrasoDup.setText(String.valueOf(atraso));
			txtAtrasoDup.setTextColor(Color.RED);
		} else
			txtAtrasoDup.setText("");

		// Even positions light grey, odd positions white.
		if (position %2 == 0){
			v.setBackgroundColor(Color.rgb(238, 233, 233));
		}else{
			v.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		
		return v;
	}

}
