package com.elvoro.iVMS.database.bean;

/**
 * One row of the "favoriteinfo" table: a favourite area.
 */
public class DBFavorite {
    /** 收藏夹行号 */
    public long id = -1;
    /** 收藏夹名称 */
    public String name = "";
}
