package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Note for one product of the order picker. Started for result 9999 with POSICAO (the row in the
 * picker's list); returns POSICAO and the typed OBS_ITEM, which the order screen stores.
 */
public class GravaObsItem extends Activity {

	private EditText txtObsItem;
	private int posicao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.model_altera_obs_item);
		setTitle(R.string.pedidos_obs_item);

		posicao = getIntent().getIntExtra("POSICAO", 0);
		txtObsItem = (EditText) findViewById(R.id.txtObsItem);

		Button btnAlterarItem = (Button) findViewById(R.id.btnAlterarItem);
		btnAlterarItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("POSICAO", posicao);
				i.putExtra("OBS_ITEM", txtObsItem.getText().toString().trim());
				setResult(RESULT_OK, i);
				finish();
			}
		});
	}
}
