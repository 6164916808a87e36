// Stand-in for the androidmask library's MaskEditTextChangedListener (not served by any reachable
// registry): written for this project from its callers (ActivityCadClientes,
// LiberaDispositivoActivity). As the user types, the letters and digits of the EditText are laid
// into the mask: each '#' takes the next one, every other mask character is copied while input
// remains.
package br.com.jansenfelipe.androidmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaskEditTextChangedListener implements TextWatcher {

    private final String mask;
    private final EditText editText;
    private boolean atualizando;

    public MaskEditTextChangedListener(String mask, EditText editText) {
        this.mask = mask;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (atualizando) {
            return;
        }
        String entrada = s.toString().replaceAll("[^0-9A-Za-z]", "");
        StringBuilder saida = new StringBuilder();
        int i = 0;
        for (int m = 0; m < mask.length() && i < entrada.length(); m++) {
            char c = mask.charAt(m);
            if (c == '#') {
                saida.append(entrada.charAt(i++));
            } else {
                saida.append(c);
            }
        }
        if (saida.toString().equals(s.toString())) {
            return;
        }
        atualizando = true;
        editText.setText(saida.toString());
        editText.setSelection(saida.length());
        atualizando = false;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
