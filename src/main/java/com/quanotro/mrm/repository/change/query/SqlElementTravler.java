/*
 * Walks a parsed SQL select statement as an Iterator that returns its elements one at a time,
 * starting with the statement itself. A stack holds the elements that have not been returned yet.
 * Each next() pops one element and pushes its non-null child elements, so later calls return the
 * children. Lists, and some parts of a statement, are expanded in place: their items are pushed,
 * and the list itself is never returned.
 */
package com.quanotro.mrm.repository.change.query;

import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.ConcatenatedString;
import com.quanotro.sql.beans.ConcatenatedStringItem;
import com.quanotro.sql.beans.ExistsSubQuery;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.NotCondition;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.SortColumn;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class SqlElementTravler implements Iterator {
	/**
	 * Pending elements. The constructor seeds it; next() pops from it and pushes onto it.
	 */
	Stack	m_stack	= new Stack();

	/**
	 * The statement is the first element that next() returns.
	 */
	public SqlElementTravler(SelectStatement stmt) {
		m_stack.push(stmt);
	}

	public boolean hasNext() {
		return !m_stack.isEmpty();
	}
	
	/**
	 * Pops before it expands, so the element's children sit on top of the stack and are returned
	 * next. On an empty stack, Stack.pop throws EmptyStackException.
	 */
	public Object next() {
		Object obj = m_stack.pop();
		walkMain(obj);
		return obj;
	}

	/**
	 * Dispatches on runtime type. A null or an unlisted type matches no branch and adds nothing.
	 */
	void walkMain(Object obj) {
		if (obj instanceof BooleanCondition) {
			walk((BooleanCondition) obj);
		} else if (obj instanceof CastFunction) {
			walk((CastFunction) obj);
		} else if (obj instanceof ColumnReference) {
			walk((ColumnReference) obj);
		} else if (obj instanceof Comparison) {
			walk((Comparison) obj);
		} else if (obj instanceof ConcatenatedString) {
			walk((ConcatenatedString) obj);
		} else if (obj instanceof ConcatenatedStringItem) {
			walk((ConcatenatedStringItem) obj);
		} else if (obj instanceof ExistsSubQuery) {
			walk((ExistsSubQuery) obj);
		} else if (obj instanceof Function) {
			walk((Function) obj);
		} else if (obj instanceof FunctionParameter) {
			walk((FunctionParameter) obj);
		} else if (obj instanceof InList) {
			walk((InList) obj);
		} else if (obj instanceof InSubQuery) {
			walk((InSubQuery) obj);
		} else if (obj instanceof Join) {
			walk((Join) obj);
		} else if (obj instanceof List) {
			walk((List) obj);
		} else if (obj instanceof Literal) {
			// literals have no child elements
		} else if (obj instanceof NotCondition) {
			walk((NotCondition) obj);
		} else if (obj instanceof SelectColumn) {
			walk((SelectColumn) obj);
		} else if (obj instanceof SelectStatement) {
			walk((SelectStatement) obj);
		} else if (obj instanceof SortColumn) {
			walk((SortColumn) obj);
		} else if (obj instanceof Table) {
			walk((Table) obj);
		} else if (obj instanceof Value) {
			walk((Value) obj);
		}
	}

	/**
	 * Skipping nulls keeps hasNext() from promising an element that would come back as null.
	 */
	void push(Object obj) {
		if (obj != null) {
			m_stack.push(obj);
		}
	}

	/**
	 * The parts are expanded with walkMain instead of being pushed. So list items go straight onto
	 * the stack, and the condition's children are pushed rather than the condition itself. The
	 * getAllTables items go on last, so they come out first.
	 */
	void walk(SelectStatement stmt) {

		walkMain(stmt.getTables());
		walkMain(stmt.getJoins());
		walkMain(stmt.getColumns());
		walkMain(stmt.getCondition());
		walkMain(stmt.getGroupByList());
		walkMain(stmt.getOrderByList());
		walkMain(stmt.getAllTables());

	}

	void walk(ConcatenatedStringItem item) {
		push(item.getCastFunction());
		push(item.getColumnReference());
		push(item.getFunction());
	}

	void walk(Join join) {
		push(join.getTable());
		push(join.getCondition());
	}

	void walk(Table table) {
		push(table.getFunction());
		push(table.getQuery());
	}

	void walk(Function func) {
		walkMain(func.getParameters());
	}

	void walk(FunctionParameter param) {
		push(param.getCastFunction());
		push(param.getColumnReference());
		push(param.getConcatenatedString());
		push(param.getFunction());
	}

	void walk(ColumnReference ref) {
	// no op
	}

	/**
	 * Items are pushed in list order, so they pop in reverse: [a, b, c] is returned as c, b, a.
	 */
	void walk(List list) {
		for (Iterator i = list.iterator(); i.hasNext();) {
			Object obj = i.next();
			push(obj);
		}
	}

	void walk(ConcatenatedString concat) {
		walkMain(concat.getItems());
	}

	void walk(BooleanCondition bc) {
		push(bc.getCondition1());
		push(bc.getCondition2());
	}

	/**
	 * The right value is pushed last, so it is returned before the left value.
	 */
	void walk(Comparison c) {
		push(c.getLeftValue());
		push(c.getRightValue());
	}

	void walk(InList il) {
		push(il.getValue());
	}

	void walk(ExistsSubQuery esq) {
		push(esq.getSubQuery());
	}

	void walk(InSubQuery isq) {
		push(isq.getSubQuery());
		push(isq.getValue());
	}

	void walk(NotCondition nc) {
		push(nc.getCondition());
	}

	void walk(SelectColumn sc) {
		push(sc.getColumnReference());
		push(sc.getCastFunction());
		push(sc.getConcatenatedString());
		push(sc.getFunction());
	}

	void walk(SortColumn sc) {
		push(sc.getColumnReference());
	}

	void walk(Value v) {
		push(v.getCastFunction());
		push(v.getColumnReference());
		push(v.getConcatenatedString());
		push(v.getFunction());
	}

	void walk(CastFunction castFunc) {
		push(castFunc.getParameter());
	}

	/**
	 * Removing elements is not supported; every call throws Error.
	 */
	public void remove() {
		throw new Error();
	}
}
