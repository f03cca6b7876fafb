/*
 * Holds a novel's info together with two lists of NovelBooksEntity items, newbook and books, each
 * set and read as is.
 */
package com.alvara.mengcp.entity;

import java.util.List;

public class NovelCoverDataEntity {
	private NovelInfoEntity info;
	/**
	 * The two lists share an element type but are separate fields; nothing here merges them or
	 * removes entries that appear in both.
	 */
	private List<NovelBooksEntity> newbook;
	private List<NovelBooksEntity> books;
	public NovelInfoEntity getInfo() {
		return info;
	}
	public void setInfo(NovelInfoEntity info) {
		this.info = info;
	}
	public List<NovelBooksEntity> getNewbook() {
		return newbook;
	}
	public void setNewbook(List<NovelBooksEntity> newbook) {
		this.newbook = newbook;
	}
	public List<NovelBooksEntity> getBooks() {
		return books;
	}
	public void setBooks(List<NovelBooksEntity> books) {
		this.books = books;
	}
	
}
