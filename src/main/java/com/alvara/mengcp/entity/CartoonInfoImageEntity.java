/*
 * Describes one image of a cartoon: its size, its address, a count and a list of TuCaoEntity
 * items.
 */
package com.alvara.mengcp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed id.
 */
public class CartoonInfoImageEntity implements Serializable{
	private CartoonImageSizeEntity size;
	private String url;
	/**
	 * The count is text and is not derived from the tucao list, so the two can disagree; nothing
	 * here keeps them in step.
	 */
	private String tocao_count;
	private List<TuCaoEntity> tucao;

	public CartoonImageSizeEntity getSize() {
		return size;
	}

	public void setSize(CartoonImageSizeEntity size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTocao_count() {
		return tocao_count;
	}

	public void setTocao_count(String tocao_count) {
		this.tocao_count = tocao_count;
	}

	public List<TuCaoEntity> getTucao() {
		return tucao;
	}

	public void setTucao(List<TuCaoEntity> tucao) {
		this.tucao = tucao;
	}

}
