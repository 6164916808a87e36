package br.com.obnelia.pslibs.checkout_in_app.register.listener;

/**
 * Ouvinte padrão para comunicar o resultado de uma tarefa assíncrona a outras classes.
 *
 * @param <T> Tipo genérico de qualquer objeto, que representa o resultado esperado de uma tarefa.
 */
public interface Callback<T> {

    /**
     * Evento para ser chamado quando uma tarefa finalizar com sucesso.
     *
     * @param t Resultado esperado ao fim de uma tarefa.
     */
    void onSuccess(T t);

    /**
     * Evento para ser chamado quando uma tarefa finalizar e houver algum erro.
     *
     * @param e Exceção lançada ao decorrer de uma tarefa assíncrona.
     */
    void onError(Exception e);

    void onFailed(Exception e, String errorCode);
}
