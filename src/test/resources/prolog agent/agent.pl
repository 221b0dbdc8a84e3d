% A Prolog agent for the tests: it connects to the manager, reads the files, and at each step
% plans flip for the selected goal; on terminateLoop it logs, ends the iteration and waits for
% terminate.
:- use_module(library(socket)).

startAgent(Port) :-
    tcp_connect(localhost:Port, S, []),
    send(S, getFiles),
    read_files(S),
    iterate(S),
    close(S).

send(S, Line) :- format(S, "~w~n", [Line]), flush_output(S).

read_files(S) :- read(S, T), ( T == end_files -> true ; read_files(S) ).

read_list(S, L) :- read(S, T), ( T == list_end -> L = [] ; L = [T|R], read_list(S, R) ).

iterate(S) :-
    send(S, getObservationsAndGoal),
    read(S, Reply),
    (   Reply == terminateLoop
    ->  send(S, agentLog), send(S, 'prolog agent: loop terminated'), send(S, endIteration),
        read(S, terminate)
    ;   Reply = currTime(T), read(S, list_start), read_list(S, _History), read(S, goal(G)),
        format(atom(Msg), 'prolog agent: flip for ~w at ~w', [G, T]),
        send(S, agentLog), send(S, Msg),
        send(S, performPartOf), send(S, list_start),
        format(atom(O), 'o(flip,~w)', [T]), send(S, O), send(S, list_end),
        read(S, _Ack),
        send(S, endIteration),
        iterate(S)
    ).
