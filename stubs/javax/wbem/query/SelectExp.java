/*
 * Stand-in for javax.wbem.query.SelectExp of the Sun WBEM Services API: a parsed WQL select
 * statement (see WQLParser).
 */
package javax.wbem.query;

public class SelectExp {

	private SelectList selectList;
	private NonJoinExp fromClause;
	private QueryExp whereClause;

	SelectExp(SelectList selectList, NonJoinExp fromClause, QueryExp whereClause) {
		this.selectList = selectList;
		this.fromClause = fromClause;
		this.whereClause = whereClause;
	}

	public SelectList getSelectList() {
		return selectList;
	}

	public NonJoinExp getFromClause() {
		return fromClause;
	}

	// null when the statement has no where clause
	public QueryExp getWhereClause() {
		return whereClause;
	}
}
