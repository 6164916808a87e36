/*
 * Sends one HTTP request, POST with an optional body or GET, and returns the whole response body
 * as a single string. Each call first clears the error flag and message, so isError and
 * getMsgError describe only the latest request. On IOException the call returns "" and keeps the
 * exception's message. Both methods store their connection in the shared urlConnection field and
 * disconnect it in finally.
 */
package br.com.garvelor.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

@SuppressWarnings("unused")
public class HttpReq {
	private HttpURLConnection urlConnection;
	private boolean error;
	private String msgError;

	@SuppressWarnings("deprecation")
	public String Post(String stringUrl, Map<String, String> parametros) {
		URL url;
		error = false;
		msgError = "";
		StringBuilder resposta = new StringBuilder();
		try {
			url = new URL(stringUrl);
			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-type", "application/json");
			urlConnection.setRequestProperty("Accept", "application/json");

			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);

			// Only the connect phase is bounded. No read timeout is set, so a slow response can
			// block past this minute.
			urlConnection.setConnectTimeout(60000); // Timeout de 1 minuto

			urlConnection.connect();

			// With null parametros no body is written, and the POST goes out with an empty body.
			if (parametros != null) {

				DataOutputStream wr = new DataOutputStream(
						urlConnection.getOutputStream());

				wr.writeBytes(Util.MapToString(parametros));

				wr.flush();
				wr.close();
			}
			// With the start of input as the delimiter, next() yields the whole response as sent.
			Scanner inStream = new Scanner(urlConnection.getInputStream()).useDelimiter("\\A");
			while (inStream.hasNext())
				resposta.append(inStream.next());
			inStream.close();

		} catch (IOException e) {
			error = true;
			msgError = e.getMessage();
			// A failure returns "", the same value an empty response gives. Callers tell the two
			// apart only through isError.
			return "";
		} finally {
			// Runs on both success and failure. It is reached even when openConnection itself
			// throws, which is why the null check is there.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return resposta.toString();
	}

	public String EnviaRequisicao(String stringUrl) {
		URL url;
		error = false;
		msgError = "";
		StringBuilder resposta = new StringBuilder();
		try {
			url = new URL(stringUrl);
			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Content-type", "application/json");
			urlConnection.setRequestProperty("Accept", "application/json");

			// The GET carries no body. The response text comes from url.openStream() rather than
			// from urlConnection's own input stream.
			urlConnection.setDoOutput(true);

			// Timeout de 1 minuto
			urlConnection.setConnectTimeout(60000);

			urlConnection.connect();

			Scanner inStream = new Scanner(url.openStream()).useDelimiter("\\A");
			while (inStream.hasNext())
				resposta.append(inStream.next());
			inStream.close();

		} catch (IOException e) {
			error = true;
			msgError = e.getMessage();
			return "";
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return resposta.toString();
	}

	public boolean isError() {
		return error;
	}

	/**
	 * The failure's message when isError() is true; "" otherwise.
	 */
	public String getMsgError() {
		return msgError;
	}

}
