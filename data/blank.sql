-- 成績資料庫範本 blank.h2.db 的結構（H2 1.3.176）
-- 重建：見 README；程式以 jdbc:h2:file:<路徑>，使用者 ""、密碼 "" 連線
-- 得分、得分1..3、名次 為數值：程式以其排序（order by ... desc/asc）並以 `得分`>'及格分' 比較
-- 速度、正確率 等為文字：程式以 CAST(`速度` as float) 取平均，並把讀出的字串（可能為 null）原樣寫回
CREATE TABLE `成績紀錄`(
  `序號` INT AUTO_INCREMENT PRIMARY KEY,
  `姓名` VARCHAR(255),
  `生日` VARCHAR(255),
  `身份證` VARCHAR(255),
  `輸入法` VARCHAR(255),
  `測驗日期` VARCHAR(255),
  `測驗別` VARCHAR(255),
  `代碼` VARCHAR(255),
  `題目` VARCHAR(255),
  `使用時間` VARCHAR(255),
  `測驗時間` VARCHAR(255),
  `總分` VARCHAR(255),
  `得分` DECIMAL(10,2),
  `正確率` VARCHAR(255),
  `錯誤率` VARCHAR(255),
  `IP` VARCHAR(255),
  `主機名稱` VARCHAR(255),
  `速度` VARCHAR(255),
  `等級` VARCHAR(255),
  `班級` VARCHAR(255),
  `座號` VARCHAR(255)
);
CREATE TABLE `成績總表`(
  `序號` INT AUTO_INCREMENT PRIMARY KEY,
  `身份證` VARCHAR(255),
  `代碼` VARCHAR(255),
  `姓名` VARCHAR(255),
  `測驗別` VARCHAR(255),
  `名次` INT,
  `得分1` DECIMAL(10,2),
  `得分2` DECIMAL(10,2),
  `得分3` DECIMAL(10,2),
  `速度1` VARCHAR(255),
  `速度2` VARCHAR(255),
  `速度3` VARCHAR(255),
  `正確率1` VARCHAR(255),
  `正確率2` VARCHAR(255),
  `正確率3` VARCHAR(255),
  `總分` VARCHAR(255),
  `速度` VARCHAR(255),
  `正確率` VARCHAR(255),
  `等級` VARCHAR(255),
  `主機名稱` VARCHAR(255),
  `輸入法` VARCHAR(255),
  `座號` VARCHAR(255),
  `班級` VARCHAR(255)
);
