package br.com.obnelia.pslibs.checkout_in_app.register.listener;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;

/**
 * Ouvinte padrão para recuperar o estado, referente ao fluxo de um processo, e também a classe com
 * os dados preenchidos.
 */
public interface StateListener {

    /**
     * Método padrão para finalizar uma tarefa.
     *
     * @param data   Informações preenchidas.
     * @param status Estado atual de um processo.
     */
    void onFinish(RegisterData data, int status);
}
