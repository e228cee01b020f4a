/*
 * Defines the storage operations over Persistence records: listing them, adding one or a batch,
 * updating, and deleting by key, name and key, or entirely.
 */
package com.obvevex.mtia.bizz.database;

import java.util.List;

public interface IDbAdapter {
	public List<Persistence> getDataList();	
	public void addData(Persistence tuple);	
	public void addDataList(List<Persistence> dataList);	
	public void updateData(Persistence tuple);
	public void deleteData(String class_id);	
	public void deleteData();
	public void deleteData(String name, int class_id);
}
