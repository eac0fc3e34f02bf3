-- The dictionary: English word, Chinese, numbered pinyin; kind 1 marks a greeting.
create table dic (word text primary key, cn text, py text, kind integer);
insert into dic values ('hello', '你好', 'ni3 hao3', 1);
insert into dic values ('thank you/thanks', '谢谢', 'xie4 xie4', 1);
insert into dic values ('good morning', '早上好', 'zao3 shang4 hao3', 1);
insert into dic values ('China', '中国', 'zhong1 guo2', 0);
insert into dic values ('friend', '朋友', 'peng2 you3', 0);
insert into dic values ('teacher', '老师', 'lao3 shi1', 0);
insert into dic values ('water', '水', 'shui3', 0);
insert into dic values ('book', '书', 'shu1', 0);
