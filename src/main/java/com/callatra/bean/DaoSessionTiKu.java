/*
 * Opens one unit of work over the question-bank database, building the question, option and
 * section DAOs from the config map of DaoMasterTiKu. Each DAO gets its own cloned config and
 * identity cache of the requested kind and is registered under its entity class for the generic
 * session methods. clear() drops the cached objects of all three without changing stored rows.
 */
package com.callatra.bean;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSessionTiKu extends AbstractDaoSession {

    /**
     * Private copies of the master's settings, so this session's caches stay apart from any other
     * session's.
     */
    private final DaoConfig questionInfoBeanDaoConfig;
    private final DaoConfig questionOptionBeanDaoConfig;
    private final DaoConfig sectionBeanDaoConfig;

    private final QuestionInfoBeanDao questionInfoBeanDao;
    private final QuestionOptionBeanDao questionOptionBeanDao;
    private final SectionBeanDao sectionBeanDao;

    /**
     * Needs map entries for exactly these three DAO classes; any missing entry makes get return
     * null and clone throw.
     */
    public DaoSessionTiKu(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        questionInfoBeanDaoConfig = daoConfigMap.get(QuestionInfoBeanDao.class).clone();
        // Set before the DAO is built, because the DAO reads its cache from this config.
        questionInfoBeanDaoConfig.initIdentityScope(type);

        questionOptionBeanDaoConfig = daoConfigMap.get(QuestionOptionBeanDao.class).clone();
        questionOptionBeanDaoConfig.initIdentityScope(type);

        sectionBeanDaoConfig = daoConfigMap.get(SectionBeanDao.class).clone();
        sectionBeanDaoConfig.initIdentityScope(type);

        questionInfoBeanDao = new QuestionInfoBeanDao(questionInfoBeanDaoConfig, this);
        questionOptionBeanDao = new QuestionOptionBeanDao(questionOptionBeanDaoConfig, this);
        sectionBeanDao = new SectionBeanDao(sectionBeanDaoConfig, this);

        // Lets the inherited generic methods find the DAO for a given entity class.
        registerDao(QuestionInfoBean.class, questionInfoBeanDao);
        registerDao(QuestionOptionBean.class, questionOptionBeanDao);
        registerDao(SectionBean.class, sectionBeanDao);
    }

    /**
     * Clears cached objects only; a later load reads fresh objects from the stored rows.
     */
    public void clear() {
        questionInfoBeanDaoConfig.getIdentityScope().clear();
        questionOptionBeanDaoConfig.getIdentityScope().clear();
        sectionBeanDaoConfig.getIdentityScope().clear();
    }

    public QuestionInfoBeanDao getQuestionInfoBeanDao() {
        return questionInfoBeanDao;
    }

    public QuestionOptionBeanDao getQuestionOptionBeanDao() {
        return questionOptionBeanDao;
    }

    public SectionBeanDao getSectionBeanDao() {
        return sectionBeanDao;
    }
}
