package br.com.obnelia.pslibs.checkout_in_app.register.listener;

import br.com.obnelia.pslibs.checkout_in_app.register.util.ErrorUtils;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Listener para respostas de webservice padrãoo Retrofit.
 *
 * @param <T> Tipo do objeto de resposta.
 */
public class ResponseListener<T> implements retrofit2.Callback<T> {

    /**
     * Ouvinte para comunicar o resultado da requisição.
     */
    private Callback<T> callback;

    /**
     * Construtor padrão.
     *
     * @param callback Listener.
     */
    public ResponseListener(Callback<T> callback) {
        this.callback = callback;
    }

    /**
     * Evento para ser chamado quando a requisição possuir algum resultado. Se for sucesso, retorna
     * o corpo da resposta. Se não, resposta já tratada com mensagem de erro.
     *
     * @param call     Chamada feita.
     * @param response Corpo da resposta.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        if (response.isSuccessful()) {

            this.callback.onSuccess(response.body());

        } else {

            BaseResponseVO responseVO = new ErrorUtils<T>().parseError(response);

            if (responseVO != null && responseVO.getErrorCode() != null) {

                Exception ex = new Exception(responseVO.getErrorCode() + ", " + responseVO.getMessage());
                callback.onFailed(ex, String.valueOf(responseVO.getErrorCode()));
            } else {

                callback.onError(new Exception("HTTP " + response.code() + ", " + response.message()));
            }

        }
    }

    /**
     * Evento para ser chamado quando a requisição falhar.
     *
     * @param call Chamada feita.
     * @param t    Exceção resultante da execução da requisição.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {

        this.callback.onError(new Exception(t));
    }
}
