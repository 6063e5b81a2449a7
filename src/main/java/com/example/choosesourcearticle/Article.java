package com.example.choosesourcearticle;

// An article: its text (HTML), its author and its sync status.
public class Article {
	private String article;
	private String author;
	private long syncstatus;

	public Article(String article, String author, long syncstatus) {
		this.article = article;
		this.author = author;
		this.syncstatus = syncstatus;
	}

	public String getArticle() {
		return article;
	}

	public String getAuthor() {
		return author;
	}

	public long getSyncstatus() {
		return syncstatus;
	}
}
