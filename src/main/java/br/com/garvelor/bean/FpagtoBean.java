/*
 * Holds one payment condition: code, description, discount, interest, minimum order value and
 * twelve int fields p1 to p12, each with its own getter and setter. Values are stored as given;
 * nothing here checks or applies the discount, the interest or the minimum.
 */
package br.com.garvelor.bean;


public class FpagtoBean {

	private int codigo;
	private float desconto;
	private String descricao;
	private float juros;
	/**
	 * p1 to p12 are declared in text order (p1, p10, p11, p12, p2, ...), which has no effect on
	 * behaviour; each defaults to 0 until set.
	 */
	private int p1;
	private int p10;
	private int p11;
	private int p12;
	private int p2;
	private int p3;
	private int p4;
	private int p5;
	private int p6;
	private int p7;
	private int p8;
	private int p9;
	/**
	 * Accessed through getVl_Minimo_Pedido and setVl_Minimo_Pedido, whose capitals differ from the
	 * field name; code that looks the accessor up by name must use that spelling.
	 */
	private double vl_minimo_pedido;

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public float getDesconto() {
		return desconto;
	}

	public void setDesconto(float desconto) {
		this.desconto = desconto;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public float getJuros() {
		return juros;
	}

	public void setJuros(float juros) {
		this.juros = juros;
	}

	public int getP1() {
		return p1;
	}

	public void setP1(int p1) {
		this.p1 = p1;
	}

	public int getP10() {
		return p10;
	}

	public void setP10(int p10) {
		this.p10 = p10;
	}

	public int getP11() {
		return p11;
	}

	public void setP11(int p11) {
		this.p11 = p11;
	}

	public int getP12() {
		return p12;
	}

	public void setP12(int p12) {
		this.p12 = p12;
	}

	public int getP2() {
		return p2;
	}

	public void setP2(int p2) {
		this.p2 = p2;
	}

	public int getP3() {
		return p3;
	}

	public void setP3(int p3) {
		this.p3 = p3;
	}

	public int getP4() {
		return p4;
	}

	public void setP4(int p4) {
		this.p4 = p4;
	}

	public int getP5() {
		return p5;
	}

	public void setP5(int p5) {
		this.p5 = p5;
	}

	public int getP6() {
		return p6;
	}

	public void setP6(int p6) {
		this.p6 = p6;
	}

	public int getP7() {
		return p7;
	}

	public void setP7(int p7) {
		this.p7 = p7;
	}

	public int getP8() {
		return p8;
	}

	public void setP8(int p8) {
		this.p8 = p8;
	}

	public int getP9() {
		return p9;
	}

	public void setP9(int p9) {
		this.p9 = p9;
	}

	public double getVl_Minimo_Pedido() {
		return vl_minimo_pedido;
	}

	public void setVl_Minimo_Pedido(double vl_minimo_pedido) {
		this.vl_minimo_pedido = vl_minimo_pedido;
	}

}
