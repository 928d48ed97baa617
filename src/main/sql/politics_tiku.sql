-- The question bank: src/main/res/raw/politics_tiku (see README, "The databases").
-- Tables as DaoMasterTiKu.createAllTables makes them; user_version is DaoMasterTiKu.SCHEMA_VERSION.
-- Sample content: the five subjects (sections with parent '0'), two chapters each, and questions
-- of the 2015 and 2016 papers. Units: U1 single choice, U2 multiple choice. Options are stored in
-- A, B, C, D order; ISANSWER is '1' on the right ones.
PRAGMA user_version = 1;
CREATE TABLE 'QUESTION_INFO_BEAN' ('QUESTION_ID' INTEGER PRIMARY KEY,'CHAPTER_PARENT_ID' TEXT,'CHAPTER_ID' TEXT,'TITLE' TEXT,'TITLE_IMG' TEXT,'S_NUM' INTEGER,'UNIT' TEXT,'NUMBER' TEXT,'YEAR' TEXT,'NUMBER_NUMBER' INTEGER,'NUMBER_TYPE' TEXT,'RESTORE' TEXT,'EXPLAIN' TEXT,'MEDIA_URL' TEXT,'MEDIA_IMG' TEXT,'MEDIA_ID' TEXT,'TYPE' TEXT,'ANSWER' TEXT,'SUBJECT_NAME' TEXT);
CREATE TABLE 'QUESTION_OPTION_BEAN' ('QUESTION_ID' INTEGER,'IMG' TEXT,'VALUE' TEXT,'KEY' TEXT,'ISANSWER' TEXT,'TYPE' TEXT);
CREATE TABLE 'SECTION_BEAN' ('CHAPTER_ID' INTEGER PRIMARY KEY,'CHAPTER_PARENT_ID' TEXT,'TITLE' TEXT,'SORT' INTEGER);
INSERT INTO SECTION_BEAN VALUES (1, '0', '马克思主义基本原理概论', 1);
INSERT INTO SECTION_BEAN VALUES (2, '0', '毛泽东思想和中国特色社会主义理论体系概论', 2);
INSERT INTO SECTION_BEAN VALUES (3, '0', '中国近现代史纲要', 3);
INSERT INTO SECTION_BEAN VALUES (4, '0', '思想道德修养与法律基础', 4);
INSERT INTO SECTION_BEAN VALUES (5, '0', '形势与政策', 5);
INSERT INTO SECTION_BEAN VALUES (101, '1', '世界的物质性及发展规律', 1);
INSERT INTO SECTION_BEAN VALUES (102, '1', '实践与认识及其发展规律', 2);
INSERT INTO SECTION_BEAN VALUES (201, '2', '毛泽东思想及其历史地位', 1);
INSERT INTO SECTION_BEAN VALUES (202, '2', '新民主主义革命理论', 2);
INSERT INTO SECTION_BEAN VALUES (301, '3', '反对外国侵略的斗争', 1);
INSERT INTO SECTION_BEAN VALUES (302, '3', '对国家出路的早期探索', 2);
INSERT INTO SECTION_BEAN VALUES (401, '4', '追求远大理想 坚定崇高信念', 1);
INSERT INTO SECTION_BEAN VALUES (402, '4', '遵守道德规范 锤炼道德品格', 2);
INSERT INTO SECTION_BEAN VALUES (501, '5', '国内形势与政策', 1);
INSERT INTO SECTION_BEAN VALUES (502, '5', '国际形势与政策', 2);

-- QUESTION_ID, CHAPTER_PARENT_ID, CHAPTER_ID, TITLE, TITLE_IMG, S_NUM, UNIT, NUMBER, YEAR,
-- NUMBER_NUMBER, NUMBER_TYPE, RESTORE, EXPLAIN, MEDIA_URL, MEDIA_IMG, MEDIA_ID, TYPE, ANSWER, SUBJECT_NAME
INSERT INTO QUESTION_INFO_BEAN VALUES (1, '1', '101', '物质的唯一特性是', '', 1, 'U1', '(2015)', '2015', 1, '单选题', '', '物质的唯一特性是客观实在性，它不依赖于人的意识而存在。', 'AQn3NIQjVWsxUITXWNO0WQ3f3WXhjox+06EfXQEVC6kanfTLGEJU6IZ59Fzkg8lV', 'http://questions.example:8026/media/1.png', 'v1', '1', 'B', '马克思主义基本原理概论');
INSERT INTO QUESTION_INFO_BEAN VALUES (2, '1', '102', '实践是认识的基础，这是因为实践是', '', 1, 'U2', '(2015)', '2015', 17, '多选题', '', '实践是认识的来源、发展的动力、检验真理的标准和认识的目的。', '', '', '', '1', 'A,C', '马克思主义基本原理概论');
INSERT INTO QUESTION_INFO_BEAN VALUES (3, '2', '201', '毛泽东思想活的灵魂的基本方面不包括', '', 1, 'U1', '(2015)', '2015', 2, '单选题', '', '活的灵魂是实事求是、群众路线、独立自主。', '', '', '', '1', 'D', '毛泽东思想和中国特色社会主义理论体系概论');
INSERT INTO QUESTION_INFO_BEAN VALUES (4, '2', '202', '新民主主义革命的三大法宝是', '', 1, 'U2', '(2016)', '2016', 18, '多选题', '', '统一战线、武装斗争、党的建设是中国革命的三大法宝。', '', '', '', '1', 'A,B,C', '毛泽东思想和中国特色社会主义理论体系概论');
INSERT INTO QUESTION_INFO_BEAN VALUES (5, '3', '301', '中国近代史的起点是', '', 1, 'U1', '(2016)', '2016', 3, '单选题', '', '1840年鸦片战争后，中国逐步沦为半殖民地半封建社会。', '', '', '', '1', 'A', '中国近现代史纲要');
INSERT INTO QUESTION_INFO_BEAN VALUES (6, '3', '302', '戊戌维新运动的主要内容有', '', 1, 'U2', '(2016)', '2016', 19, '多选题', '', '维新派主张改革政治、发展实业、兴办学堂。', '', '', '', '1', 'A,B', '中国近现代史纲要');
INSERT INTO QUESTION_INFO_BEAN VALUES (7, '4', '401', '理想信念是', '', 1, 'U1', '(2015)', '2015', 4, '单选题', '', '理想信念是精神之钙，是人们的精神支柱。', '', '', '', '1', 'C', '思想道德修养与法律基础');
INSERT INTO QUESTION_INFO_BEAN VALUES (8, '4', '402', '社会公德的主要内容包括', '', 1, 'U2', '(2015)', '2015', 20, '多选题', '', '文明礼貌、助人为乐、爱护公物、保护环境、遵纪守法。', '', '', '', '1', 'A,B,D', '思想道德修养与法律基础');
INSERT INTO QUESTION_INFO_BEAN VALUES (9, '5', '501', '全面建成小康社会的重点和难点在', '', 1, 'U1', '(2016)', '2016', 5, '单选题', '', '重点和难点在农村，特别是贫困地区。', '', '', '', '1', 'B', '形势与政策');
INSERT INTO QUESTION_INFO_BEAN VALUES (10, '5', '502', '和平共处五项原则包括', '', 1, 'U2', '(2016)', '2016', 21, '多选题', '', '互相尊重主权和领土完整、互不侵犯、互不干涉内政、平等互利、和平共处。', '', '', '', '1', 'A,B,C,D', '形势与政策');

-- QUESTION_ID, IMG, VALUE, KEY, ISANSWER, TYPE
INSERT INTO QUESTION_OPTION_BEAN VALUES (1, '', '运动', 'A', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (1, '', '客观实在性', 'B', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (1, '', '可知性', 'C', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (1, '', '广延性', 'D', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (2, '', '认识的来源', 'A', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (2, '', '认识的唯一内容', 'B', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (2, '', '检验真理的标准', 'C', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (2, '', '先于理论存在的观念', 'D', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (3, '', '实事求是', 'A', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (3, '', '群众路线', 'B', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (3, '', '独立自主', 'C', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (3, '', '以经济建设为中心', 'D', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (4, '', '统一战线', 'A', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (4, '', '武装斗争', 'B', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (4, '', '党的建设', 'C', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (4, '', '土地改革', 'D', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (5, '', '1840年鸦片战争', 'A', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (5, '', '1851年太平天国起义', 'B', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (5, '', '1894年甲午战争', 'C', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (5, '', '1911年辛亥革命', 'D', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (6, '', '设立议院，实行君主立宪', 'A', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (6, '', '发展资本主义，兴办新式学堂', 'B', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (6, '', '平分土地', 'C', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (6, '', '废除科举以外的一切考试', 'D', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (7, '', '个人的兴趣爱好', 'A', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (7, '', '一时的愿望', 'B', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (7, '', '人们的精神支柱', 'C', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (7, '', '对现实的描述', 'D', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (8, '', '文明礼貌', 'A', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (8, '', '助人为乐', 'B', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (8, '', '爱岗敬业', 'C', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (8, '', '保护环境', 'D', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (9, '', '城市', 'A', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (9, '', '农村', 'B', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (9, '', '东部地区', 'C', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (9, '', '工业部门', 'D', '0', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (10, '', '互相尊重主权和领土完整', 'A', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (10, '', '互不侵犯', 'B', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (10, '', '互不干涉内政', 'C', '1', '');
INSERT INTO QUESTION_OPTION_BEAN VALUES (10, '', '平等互利、和平共处', 'D', '1', '');
