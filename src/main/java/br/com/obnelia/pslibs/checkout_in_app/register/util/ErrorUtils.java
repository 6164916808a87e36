/*
 * Reads the error body of a failed Retrofit response as a BaseResponseVO. It uses the converter
 * registered on the shared Configuration.retrofit instance. If conversion throws IOException, an
 * empty BaseResponseVO is returned instead of the error.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.util;

import br.com.obnelia.pslibs.checkout_in_app.register.api.Configuration;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

/**
 * T only has to match the Response passed in; the body is always parsed as BaseResponseVO.
 */
public class ErrorUtils<T> {
    public BaseResponseVO parseError(Response<T> response) {
        Converter<ResponseBody, BaseResponseVO> converter =
                Configuration.retrofit.responseBodyConverter(BaseResponseVO.class, new Annotation[0]);

        BaseResponseVO error;

        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new BaseResponseVO();
        }

        return error;
    }
}
