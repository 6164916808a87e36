/*
 * Holds one date value, stored and returned unchanged by its getter and setter.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class AtualizacaoDados {

	private Date data;

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

}
