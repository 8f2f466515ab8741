-- Database, table and user of the STUDENT LIST program; safe to run twice.
CREATE DATABASE IF NOT EXISTS studentdb;

CREATE TABLE IF NOT EXISTS studentdb.studentRecord (
    StudentID VARCHAR(50) NOT NULL PRIMARY KEY,
    Fullname VARCHAR(100),
    StudCourse VARCHAR(100),
    StudYr VARCHAR(50),
    status VARCHAR(10)
);

CREATE USER IF NOT EXISTS 'studentapp'@'%' IDENTIFIED BY 'studentpass';
GRANT ALL PRIVILEGES ON studentdb.* TO 'studentapp'@'%';
