/*
 * Gathers an order's header: customer and salesperson ids, date, discount, company bean, id, note,
 * and gross and net totals. Each field has a plain getter and setter. No total is derived here, so
 * totalLiquido is not recalculated when desconto or totalBruto change.
 */
package br.com.garvelor.objetos;

import br.com.garvelor.bean.EmpresaBean;
import java.util.Date;

public class PedidoHelper {

	private int cliente;
	/**
	 * The Date is stored by reference as given, so later changes to the caller's Date object show
	 * through getData.
	 */
	private Date data;
	private double desconto;
	private EmpresaBean empresa;
	private int id;
	private String obs;
	private double totalBruto;
	private double totalLiquido;
	private int vendedor;

	public int getCliente() {
		return cliente;
	}

	public void setCliente(int cliente) {
		this.cliente = cliente;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public double getDesconto() {
		return desconto;
	}

	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}

	public EmpresaBean getEmpresa() {
		return empresa;
	}

	public void setEmpresa(EmpresaBean empresa) {
		this.empresa = empresa;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public double getTotalBruto() {
		return totalBruto;
	}

	public void setTotalBruto(double totalBruto) {
		this.totalBruto = totalBruto;
	}

	public double getTotalLiquido() {
		return totalLiquido;
	}

	public void setTotalLiquido(double totalLiquido) {
		this.totalLiquido = totalLiquido;
	}

	public int getVendedor() {
		return vendedor;
	}

	public void setVendedor(int vendedor) {
		this.vendedor = vendedor;
	}

}
