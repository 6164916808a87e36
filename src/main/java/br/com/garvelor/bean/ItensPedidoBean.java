/*
 * A Serializable order item whose numeric fields start at 0 and text fields at "". OBSITEM is read
 * through a getter that turns null into "", and toString returns only _ID.
 */
package br.com.garvelor.bean;

import java.io.Serializable;

public class ItensPedidoBean implements Serializable{
	
	/* ID sequencial do item com base no objeto*/
	private int _ID;
	
	/**
	 * Item number; together with the order's _ID it selects the item and its grade rows when an
	 * order is deleted.
	 */
	private int NITEM = 0;
	
	private double QTDE = 0;
	
	private double UNITARIO = 0;
	
	/**
	 * Stored as set; this class does not derive it from QTDE and UNITARIO.
	 */
	private double TOTAL = 0;
	
	private int CODPROD = 0;
	
	private String DESCRICAO = "";
	
	private String CODBARRA = "";
	
	private String OBSITEM = "";
	
	/* Percentual de comissão do vendedor*/
	private double PCOMISSAO = 0;
	
	/*Valor da comissão do vendedor*/
	private double VCOMISSAO = 0;
	
	/**
	 * No explicit initializer, but as a double field it still starts at 0.0.
	 */
	private double VL_CREDITO;

	private int ID_PEDIDO = 0;
	
	
	public int get_ID() {
		return _ID;
	}

	public void set_ID(int _ID) {
		this._ID = _ID;
	}
	
	public int getNITEM() {
		return NITEM;
	}

	public void setNITEM(int nITEM) {
		NITEM = nITEM;
	}

	public double getQTDE() {
		return QTDE;
	}

	public void setQTDE(double qTDE) {
		QTDE = qTDE;
	}

	public double getUNITARIO() {
		return UNITARIO;
	}

	public void setUNITARIO(double uNITARIO) {
		UNITARIO = uNITARIO;
	}

	public double getTOTAL() {
		return TOTAL;
	}

	public void setTOTAL(double tOTAL) {
		TOTAL = tOTAL;
	}

	public int getCODPROD() {
		return CODPROD;
	}

	public void setCODPROD(int cODPROD) {
		CODPROD = cODPROD;
	}

	public String getDESCRICAO() {
		return DESCRICAO;
	}

	public void setDESCRICAO(String dESCRICAO) {
		DESCRICAO = dESCRICAO;
	}
	
	public String getCODBARRA() {
		return CODBARRA;
	}

	public void setCODBARRA(String cODBARRA) {
		CODBARRA = cODBARRA;
	}

	public String getOBSITEM() {
		
		// A null observation (for example after setOBSITEM(null)) is returned as "", so callers
		// never receive null from this getter.
		if (this.OBSITEM == null)
			return "";
		
		return OBSITEM;
	}

	public void setOBSITEM(String oBSITEM) {
		OBSITEM = oBSITEM;
	}

	public double getPCOMISSAO() {
		return PCOMISSAO;
	}

	public void setPCOMISSAO(double pCOMISSAO) {
		PCOMISSAO = pCOMISSAO;
	}

	public double getVCOMISSAO() {
		return VCOMISSAO;
	}

	public void setVCOMISSAO(double vCOMISSAO) {
		VCOMISSAO = vCOMISSAO;
	}
	
	public double getVL_CREDITO() {
		return VL_CREDITO;
	}

	public void setVL_CREDITO(double vL_CREDITO) {
		VL_CREDITO = vL_CREDITO;
	}
	
	public int getID_PEDIDO() {
		return ID_PEDIDO;
	}

	public void setID_PEDIDO(int ID_PEDIDO) {
		this.ID_PEDIDO = ID_PEDIDO;
	}

	@Override
	public String toString() {
		
		// Returns only the id, for example "7" when _ID is 7.
		return String.valueOf(this._ID);
	}

}
