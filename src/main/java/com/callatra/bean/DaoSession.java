/*
 * Opens one unit of work over the user database: for each of sixteen entity types it copies the
 * DAO settings prepared by DaoMaster, gives the copy its own identity cache of the requested kind,
 * builds the DAO on it and registers that DAO under its entity class. Callers get it from
 * DaoMaster.newSession, then use either the typed getters or the generic entity methods inherited
 * from AbstractDaoSession, which find the DAO by the entity's class. All DAOs share this session's
 * database handle, and clear() empties every cache at once without touching stored rows.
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
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's settings; each carries the identity cache that only this
     * session's DAOs use.
     */
    private final DaoConfig answeredQuestionBeanDaoConfig;
    private final DaoConfig wrongBeanDaoConfig;
    private final DaoConfig notesBeanDaoConfig;
    private final DaoConfig favoritesBeanDaoConfig;
    private final DaoConfig submitAnsweredQuestionBeanDaoConfig;
    private final DaoConfig submitNotesBeanDaoConfig;
    private final DaoConfig submitFavoritesBeanDaoConfig;
    private final DaoConfig questionDataStatisticsBeanDaoConfig;
    private final DaoConfig circleCategoryBeanDaoConfig;
    private final DaoConfig circleCategoryLableBeanDaoConfig;
    private final DaoConfig circleSchoolBeanDaoConfig;
    private final DaoConfig circleCategoryCollectBeanDaoConfig;
    private final DaoConfig circleTopicHistoryBeanDaoConfig;
    private final DaoConfig questionInfoBeanDaoConfig;
    private final DaoConfig questionOptionBeanDaoConfig;
    private final DaoConfig sectionBeanDaoConfig;

    /**
     * Built once in the constructor and never replaced, so each getter returns the same DAO for
     * the whole session.
     */
    private final AnsweredQuestionBeanDao answeredQuestionBeanDao;
    private final WrongBeanDao wrongBeanDao;
    private final NotesBeanDao notesBeanDao;
    private final FavoritesBeanDao favoritesBeanDao;
    private final SubmitAnsweredQuestionBeanDao submitAnsweredQuestionBeanDao;
    private final SubmitNotesBeanDao submitNotesBeanDao;
    private final SubmitFavoritesBeanDao submitFavoritesBeanDao;
    private final QuestionDataStatisticsBeanDao questionDataStatisticsBeanDao;
    private final CircleCategoryBeanDao circleCategoryBeanDao;
    private final CircleCategoryLableBeanDao circleCategoryLableBeanDao;
    private final CircleSchoolBeanDao circleSchoolBeanDao;
    private final CircleCategoryCollectBeanDao circleCategoryCollectBeanDao;
    private final CircleTopicHistoryBeanDao circleTopicHistoryBeanDao;
    private final QuestionInfoBeanDao questionInfoBeanDao;
    private final QuestionOptionBeanDao questionOptionBeanDao;
    private final SectionBeanDao sectionBeanDao;

    /**
     * The map must hold an entry for all sixteen DAO classes; a map from DaoMasterTiKu, which has
     * three, makes the first lookup return null and throw on clone.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the master's shared config untouched, so two sessions never share one
        // identity cache.
        answeredQuestionBeanDaoConfig = daoConfigMap.get(AnsweredQuestionBeanDao.class).clone();
        // Must run before the DAO is built, since the DAO takes its cache from this config; with
        // IdentityScopeType.Session, loading key 5 twice returns one object.
        answeredQuestionBeanDaoConfig.initIdentityScope(type);

        wrongBeanDaoConfig = daoConfigMap.get(WrongBeanDao.class).clone();
        wrongBeanDaoConfig.initIdentityScope(type);

        notesBeanDaoConfig = daoConfigMap.get(NotesBeanDao.class).clone();
        notesBeanDaoConfig.initIdentityScope(type);

        favoritesBeanDaoConfig = daoConfigMap.get(FavoritesBeanDao.class).clone();
        favoritesBeanDaoConfig.initIdentityScope(type);

        submitAnsweredQuestionBeanDaoConfig = daoConfigMap.get(SubmitAnsweredQuestionBeanDao.class).clone();
        submitAnsweredQuestionBeanDaoConfig.initIdentityScope(type);

        submitNotesBeanDaoConfig = daoConfigMap.get(SubmitNotesBeanDao.class).clone();
        submitNotesBeanDaoConfig.initIdentityScope(type);

        submitFavoritesBeanDaoConfig = daoConfigMap.get(SubmitFavoritesBeanDao.class).clone();
        submitFavoritesBeanDaoConfig.initIdentityScope(type);

        questionDataStatisticsBeanDaoConfig = daoConfigMap.get(QuestionDataStatisticsBeanDao.class).clone();
        questionDataStatisticsBeanDaoConfig.initIdentityScope(type);

        circleCategoryBeanDaoConfig = daoConfigMap.get(CircleCategoryBeanDao.class).clone();
        circleCategoryBeanDaoConfig.initIdentityScope(type);

        circleCategoryLableBeanDaoConfig = daoConfigMap.get(CircleCategoryLableBeanDao.class).clone();
        circleCategoryLableBeanDaoConfig.initIdentityScope(type);

        circleSchoolBeanDaoConfig = daoConfigMap.get(CircleSchoolBeanDao.class).clone();
        circleSchoolBeanDaoConfig.initIdentityScope(type);

        circleCategoryCollectBeanDaoConfig = daoConfigMap.get(CircleCategoryCollectBeanDao.class).clone();
        circleCategoryCollectBeanDaoConfig.initIdentityScope(type);

        circleTopicHistoryBeanDaoConfig = daoConfigMap.get(CircleTopicHistoryBeanDao.class).clone();
        circleTopicHistoryBeanDaoConfig.initIdentityScope(type);

        questionInfoBeanDaoConfig = daoConfigMap.get(QuestionInfoBeanDao.class).clone();
        questionInfoBeanDaoConfig.initIdentityScope(type);

        questionOptionBeanDaoConfig = daoConfigMap.get(QuestionOptionBeanDao.class).clone();
        questionOptionBeanDaoConfig.initIdentityScope(type);

        sectionBeanDaoConfig = daoConfigMap.get(SectionBeanDao.class).clone();
        sectionBeanDaoConfig.initIdentityScope(type);

        // Each DAO gets this session as its owner, so DAOs on the same session work together
        // inside one database handle.
        answeredQuestionBeanDao = new AnsweredQuestionBeanDao(answeredQuestionBeanDaoConfig, this);
        wrongBeanDao = new WrongBeanDao(wrongBeanDaoConfig, this);
        notesBeanDao = new NotesBeanDao(notesBeanDaoConfig, this);
        favoritesBeanDao = new FavoritesBeanDao(favoritesBeanDaoConfig, this);
        submitAnsweredQuestionBeanDao = new SubmitAnsweredQuestionBeanDao(submitAnsweredQuestionBeanDaoConfig, this);
        submitNotesBeanDao = new SubmitNotesBeanDao(submitNotesBeanDaoConfig, this);
        submitFavoritesBeanDao = new SubmitFavoritesBeanDao(submitFavoritesBeanDaoConfig, this);
        questionDataStatisticsBeanDao = new QuestionDataStatisticsBeanDao(questionDataStatisticsBeanDaoConfig, this);
        circleCategoryBeanDao = new CircleCategoryBeanDao(circleCategoryBeanDaoConfig, this);
        circleCategoryLableBeanDao = new CircleCategoryLableBeanDao(circleCategoryLableBeanDaoConfig, this);
        circleSchoolBeanDao = new CircleSchoolBeanDao(circleSchoolBeanDaoConfig, this);
        circleCategoryCollectBeanDao = new CircleCategoryCollectBeanDao(circleCategoryCollectBeanDaoConfig, this);
        circleTopicHistoryBeanDao = new CircleTopicHistoryBeanDao(circleTopicHistoryBeanDaoConfig, this);
        questionInfoBeanDao = new QuestionInfoBeanDao(questionInfoBeanDaoConfig, this);
        questionOptionBeanDao = new QuestionOptionBeanDao(questionOptionBeanDaoConfig, this);
        sectionBeanDao = new SectionBeanDao(sectionBeanDaoConfig, this);

        // Maps each entity class to its DAO, which is what lets the inherited generic methods,
        // such as insert on a WrongBean, pick the right table.
        registerDao(AnsweredQuestionBean.class, answeredQuestionBeanDao);
        registerDao(WrongBean.class, wrongBeanDao);
        registerDao(NotesBean.class, notesBeanDao);
        registerDao(FavoritesBean.class, favoritesBeanDao);
        registerDao(SubmitAnsweredQuestionBean.class, submitAnsweredQuestionBeanDao);
        registerDao(SubmitNotesBean.class, submitNotesBeanDao);
        registerDao(SubmitFavoritesBean.class, submitFavoritesBeanDao);
        registerDao(QuestionDataStatisticsBean.class, questionDataStatisticsBeanDao);
        registerDao(CircleCategoryBean.class, circleCategoryBeanDao);
        registerDao(CircleCategoryLableBean.class, circleCategoryLableBeanDao);
        registerDao(CircleSchoolBean.class, circleSchoolBeanDao);
        registerDao(CircleCategoryCollectBean.class, circleCategoryCollectBeanDao);
        registerDao(CircleTopicHistoryBean.class, circleTopicHistoryBeanDao);
        registerDao(QuestionInfoBean.class, questionInfoBeanDao);
        registerDao(QuestionOptionBean.class, questionOptionBeanDao);
        registerDao(SectionBean.class, sectionBeanDao);
    }

    /**
     * Empties only the in-memory caches: afterwards, loading key 5 again builds a new object from
     * the stored row, while rows already in the database stay as they were.
     */
    public void clear() {
        answeredQuestionBeanDaoConfig.getIdentityScope().clear();
        wrongBeanDaoConfig.getIdentityScope().clear();
        notesBeanDaoConfig.getIdentityScope().clear();
        favoritesBeanDaoConfig.getIdentityScope().clear();
        submitAnsweredQuestionBeanDaoConfig.getIdentityScope().clear();
        submitNotesBeanDaoConfig.getIdentityScope().clear();
        submitFavoritesBeanDaoConfig.getIdentityScope().clear();
        questionDataStatisticsBeanDaoConfig.getIdentityScope().clear();
        circleCategoryBeanDaoConfig.getIdentityScope().clear();
        circleCategoryLableBeanDaoConfig.getIdentityScope().clear();
        circleSchoolBeanDaoConfig.getIdentityScope().clear();
        circleCategoryCollectBeanDaoConfig.getIdentityScope().clear();
        circleTopicHistoryBeanDaoConfig.getIdentityScope().clear();
        questionInfoBeanDaoConfig.getIdentityScope().clear();
        questionOptionBeanDaoConfig.getIdentityScope().clear();
        sectionBeanDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO built in the constructor, not a new one per call.
     */
    public AnsweredQuestionBeanDao getAnsweredQuestionBeanDao() {
        return answeredQuestionBeanDao;
    }

    public WrongBeanDao getWrongBeanDao() {
        return wrongBeanDao;
    }

    public NotesBeanDao getNotesBeanDao() {
        return notesBeanDao;
    }

    public FavoritesBeanDao getFavoritesBeanDao() {
        return favoritesBeanDao;
    }

    public SubmitAnsweredQuestionBeanDao getSubmitAnsweredQuestionBeanDao() {
        return submitAnsweredQuestionBeanDao;
    }

    public SubmitNotesBeanDao getSubmitNotesBeanDao() {
        return submitNotesBeanDao;
    }

    public SubmitFavoritesBeanDao getSubmitFavoritesBeanDao() {
        return submitFavoritesBeanDao;
    }

    public QuestionDataStatisticsBeanDao getQuestionDataStatisticsBeanDao() {
        return questionDataStatisticsBeanDao;
    }

    public CircleCategoryBeanDao getCircleCategoryBeanDao() {
        return circleCategoryBeanDao;
    }

    public CircleCategoryLableBeanDao getCircleCategoryLableBeanDao() {
        return circleCategoryLableBeanDao;
    }

    public CircleSchoolBeanDao getCircleSchoolBeanDao() {
        return circleSchoolBeanDao;
    }

    public CircleCategoryCollectBeanDao getCircleCategoryCollectBeanDao() {
        return circleCategoryCollectBeanDao;
    }

    public CircleTopicHistoryBeanDao getCircleTopicHistoryBeanDao() {
        return circleTopicHistoryBeanDao;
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
