/*
 * Response wrapper carrying two lists of SupplyDetail items, lista and listb, behind plain getters
 * and setters. ListFragment1 reads only lista, both for the rows it shows and for deciding whether
 * another page can be loaded.
 */
package com.brameria.talent.supply.bean;

import com.brameria.talent.framework.bean.BaseResponse;

import java.util.List;

/**
 * @ClassName: SupplyList
 * @Description: 供求信息列表的返回信息封装
 */
public class SupplyList extends BaseResponse {
	private List<com.brameria.talent.supply.bean.SupplyDetail> lista;
	private List<com.brameria.talent.supply.bean.SupplyDetail> listb;

	public List<com.brameria.talent.supply.bean.SupplyDetail> getLista() {
		return lista;
	}

	public void setLista(List<com.brameria.talent.supply.bean.SupplyDetail> lista) {
		this.lista = lista;
	}

	public List<com.brameria.talent.supply.bean.SupplyDetail> getListb() {
		return listb;
	}

	public void setListb(List<com.brameria.talent.supply.bean.SupplyDetail> listb) {
		this.listb = listb;
	}

}
