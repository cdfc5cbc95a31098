-- 題庫範本 BlankForImport.h2.db 的結構（H2 1.3.176），由 ImportSubject 複製為 subject.h2.db
-- 重建：見 README；程式以 jdbc:h2:file:<路徑>，使用者 ""、密碼 "" 連線
-- 各表的 id 自動遞增（ImportSubject 寫入 si_id/ci_id/qgi_id/qi_id/qsi_id 的值，rci_id 由資料庫產生）
CREATE TABLE `subject_info`(
  `si_id` INT AUTO_INCREMENT PRIMARY KEY,
  `si_name` VARCHAR(255),
  `si_code` VARCHAR(255),
  `si_exam_time` INT,
  `si_non_score` DOUBLE,
  `si_selection_score` DOUBLE,
  `si_check_score` DOUBLE,
  `si_pass_score` DOUBLE,
  `si_group` INT,
  `si_random` INT,
  `si_create_time` VARCHAR(255),
  `si_deleted` INT DEFAULT 0
);
CREATE TABLE `chapter_info`(
  `ci_id` INT AUTO_INCREMENT PRIMARY KEY,
  `ci_si_id` INT,
  `ci_name` VARCHAR(255),
  `ci_create_time` VARCHAR(255),
  `ci_deleted` INT DEFAULT 0
);
CREATE TABLE `quest_group_info`(
  `qgi_id` INT AUTO_INCREMENT PRIMARY KEY,
  `qgi_si_id` INT,
  `qgi_name` VARCHAR(255),
  `qgi_create_time` VARCHAR(255),
  `qgi_deleted` INT DEFAULT 0
);
CREATE TABLE `quest_info`(
  `qi_id` INT AUTO_INCREMENT PRIMARY KEY,
  `qi_si_id` INT,
  `qi_ci_id` INT,
  `qi_qgi_id` INT,
  `qi_leval` INT,
  `qi_type` INT,
  `qi_content` VARCHAR,
  `qi_create_time` VARCHAR(255),
  `qi_deleted` INT DEFAULT 0
);
CREATE TABLE `quest_selection_info`(
  `qsi_id` INT AUTO_INCREMENT PRIMARY KEY,
  `qsi_qi_id` INT,
  `qsi_content` VARCHAR,
  `qsi_answer` INT,
  `qsi_create_time` VARCHAR(255),
  `qsi_deleted` INT DEFAULT 0
);
CREATE TABLE `rand_config_info`(
  `rci_id` INT AUTO_INCREMENT PRIMARY KEY,
  `rci_si_id` INT,
  `rci_ci_id` INT,
  `rci_quota` INT,
  `rci_deleted` INT DEFAULT 0,
  `rci_create_time` VARCHAR(255)
);
