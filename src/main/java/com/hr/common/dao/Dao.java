/*
 * Passes each call straight to MyBatis's SqlSessionTemplate with the statement id and parameter
 * object unchanged, so result shape, row counts and exceptions all come from the mapper statement
 * and MyBatis itself.
 */
package com.hr.common.dao;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.stereotype.Repository;

/**
 * Runs the mapper statements named by their query id.
 */
@Repository("Dao")
public class Dao {

	@Inject
	private SqlSessionTemplate sqlSession;

	public List<?> getList(String queryId, Object param) throws Exception {
		return sqlSession.selectList(queryId, param);
	}

	public Map<?, ?> getMap(String queryId, Object param) throws Exception {
		// MyBatis selectOne returns null when no row matches and throws when more than one does; a
		// result that is not a Map fails here with ClassCastException.
		return sqlSession.selectOne(queryId, param);
	}

	public Object getOne(String queryId, Object param) throws Exception {
		return sqlSession.selectOne(queryId, param);
	}

	public int update(String queryId, Object param) throws Exception {
		return sqlSession.update(queryId, param);
	}

	public int delete(String queryId, Object param) throws Exception {
		return sqlSession.delete(queryId, param);
	}

	/**
	 * Runs a CALLABLE statement; its OUT parameters are written back into param.
	 */
	public void excute(String queryId, Object param) throws Exception {
		// The count that update returns is discarded, so callers read the outcome from param after
		// this returns.
		sqlSession.update(queryId, param);
	}
}
